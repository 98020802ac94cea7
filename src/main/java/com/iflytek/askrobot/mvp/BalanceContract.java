/*
 * Pairs a balance presenter, which takes a user code, a date and paging strings, with a view that
 * receives either a JSON string or an error message.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;

import com.iflytek.askrobot.base.BasePresenter;
import com.iflytek.askrobot.base.BaseView;

public class BalanceContract {

    public interface BalanceBasePresenter extends BasePresenter {
        void getBalance(Context context, String userCode, String date, String pageIndex, String pageSize);
    }

    public interface BalanceView extends BaseView<BalanceBasePresenter> {
        void updateView(String response);
        void onError(String volleyError);
    }
}
