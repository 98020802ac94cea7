/*
 * Sends the quit request through the repository and passes the outcome to the view unchanged. The
 * raw response goes to quitView and the error string to onError. Nothing in the reply is parsed
 * here, so the view must decide whether the server accepted the quit.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.askrobot.source.Repository;
import com.iflytek.core.volley.VolleyHelper;

public class CenterPresenter implements CenterContract.CenterBasePresenter {

    private final CenterContract.CenterView mCenterView;
    private final Repository mRepository;

    public CenterPresenter(@NonNull Repository repository, @NonNull CenterContract.CenterView centerView) {
        this.mRepository = Assertions.checkNotNull(repository, "lotteryRepository cannot be null");
        this.mCenterView = Assertions.checkNotNull(centerView, "lotteryView cannot be null!");
        // Comes after the fields are set, so the view can use the presenter straight away.
        this.mCenterView.setPresenter(this);
    }

    @Override
    public void start(Context context,int state) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void quit(Context context) {
        mRepository.quit(context,new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                // No code check here, so a JSON body with a non-200 code still arrives as a
                // success.
                mCenterView.quitView(response);
            }

            @Override
            public void onError(String volleyError) {
                // The error text is passed as is, with no fallback for empty text.
                mCenterView.onError(volleyError);
            }
        });
    }
}
