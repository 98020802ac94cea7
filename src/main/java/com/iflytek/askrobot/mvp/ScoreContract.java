/*
 * Pairs a presenter that fetches scores for a user code, filtered by xn, xq and kcxz, with a view
 * receiving a JSON string or an error message.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;

import com.iflytek.askrobot.base.BasePresenter;
import com.iflytek.askrobot.base.BaseView;

public class ScoreContract {

    public interface ScoreBasePresenter extends BasePresenter {
        void getScore(Context context, String userCode, String xn, String xq, String kcxz);
    }

    public interface ScoreView extends BaseView<ScoreBasePresenter> {
        void updateView(String response);
        void onError(String volleyError);
    }
}
