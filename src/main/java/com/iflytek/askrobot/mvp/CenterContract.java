/*
 * Pairs a presenter that performs quit with a view that gets either the raw quit response or the
 * error text.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;

import com.iflytek.askrobot.base.BasePresenter;
import com.iflytek.askrobot.base.BaseView;

public class CenterContract {


    public interface CenterBasePresenter extends BasePresenter {
        void quit(Context context);
    }

    public interface CenterView extends BaseView<CenterBasePresenter> {
        void quitView(String response);
        void onError(String volleyError);
    }
}
