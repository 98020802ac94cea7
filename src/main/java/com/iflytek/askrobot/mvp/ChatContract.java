/*
 * Pairs a presenter that uploads a question string with a view that has nothing beyond
 * setPresenter.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;

import com.iflytek.askrobot.base.BasePresenter;
import com.iflytek.askrobot.base.BaseView;

public class ChatContract {


    public interface ChatBasePresenter extends BasePresenter {
        void uploadQuestion(Context context, String qus);
    }

    public interface ChatView extends BaseView<ChatBasePresenter> {
    }
}
