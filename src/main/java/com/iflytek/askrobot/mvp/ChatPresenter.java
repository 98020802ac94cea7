/*
 * Forwards a user's question text to Repository.uploadQuestion. Both callback methods are empty,
 * so the view never learns whether the upload succeeded.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Preconditions;

import com.iflytek.askrobot.source.Repository;
import com.iflytek.core.volley.VolleyHelper;

public class ChatPresenter implements ChatContract.ChatBasePresenter {

    private final ChatContract.ChatView mChatView;
    private final Repository mRepository;

    public ChatPresenter(@NonNull Repository repository, @NonNull ChatContract.ChatView chatView) {
        // The support library's Preconditions.checkNotNull throws NullPointerException with the
        // given message when the argument is null.
        this.mRepository = Preconditions.checkNotNull(repository, "lotteryRepository cannot be null");
        this.mChatView = Preconditions.checkNotNull(chatView, "lotteryView cannot be null!");
        // Runs last, so the view receives a presenter whose fields are already set.
        this.mChatView.setPresenter(this);
    }

    @Override
    public void start(Context context,int state) {

    }

    @Override
    public void destroy() {

    }

    /**
     * Nothing comes back from this method; any reply or error is dropped by the empty callback
     * below.
     */
    @Override
    public void uploadQuestion(Context context, String qus) {
        mRepository.uploadQuestion(context,qus, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onError(String volleyError) {

            }
        });
    }
}
