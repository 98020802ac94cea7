/*
 * Pairs a presenter that logs in with a user name and password with a view that gets either the
 * raw response through gotoHomeActivity or the error text through onError.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;

import com.iflytek.askrobot.base.BasePresenter;
import com.iflytek.askrobot.base.BaseView;

public class LoginContract {

    public interface LoginBasePresenter extends BasePresenter {
        void login(Context context, String userName, String password);
    }

    public interface LoginView extends BaseView<LoginBasePresenter> {
        void gotoHomeActivity(String response);
        void onError(String volleyError);
    }
}
