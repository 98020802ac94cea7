/*
 * Fetches a user's scores through the repository, passing the user code and the xn, xq and kcxz
 * filters unchanged. A reply with code 200 sends its data object to updateView as a JSON string.
 * Anything else reaches onError as the server message, the network error text or a fixed fallback
 * text. The constructor gives the view this presenter.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.askrobot.source.Repository;
import com.iflytek.core.volley.VolleyHelper;

import org.json.JSONObject;

public class ScorePresenter implements ScoreContract.ScoreBasePresenter {

    private final ScoreContract.ScoreView mScoreView;
    private final Repository mRepository;

    public ScorePresenter(@NonNull Repository repository, @NonNull ScoreContract.ScoreView scoreView) {
        this.mRepository = Assertions.checkNotNull(repository, "lotteryRepository cannot be null");
        this.mScoreView = Assertions.checkNotNull(scoreView, "lotteryView cannot be null!");
        // Done after the fields are assigned so the view gets a usable presenter.
        this.mScoreView.setPresenter(this);
    }

    @Override
    public void start(Context context,int state) {

    }

    /**
     * This does nothing, so a pending score request can still call the view after destroy.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void getScore(Context context, String userCode, String xn, String xq, String kcxz) {
        mRepository.getScore(context,userCode, xn, xq, kcxz, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // optInt makes a missing or non-numeric code 0, which fails the check below.
                    int code = jsonObject.optInt("code");

                    if (code == 200) {
                        // A missing data object leaves null here; toString then throws and the
                        // catch sends the fallback text.
                        JSONObject scoreData = jsonObject.optJSONObject("data");
                        mScoreView.updateView(scoreData.toString());
                    } else {
                        String msg = jsonObject.optString("message");
                        // A missing message comes back as an empty string from optString and
                        // triggers the fallback.
                        if (!TextUtils.isEmpty(msg)) {
                            mScoreView.onError(msg);
                        } else {
                            mScoreView.onError("获取详情失败");
                        }
                    }
                } catch (Exception e) {
                    // Catches both that null case and bodies that are not valid JSON.
                    mScoreView.onError("获取详情失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                // Empty or null network error text becomes the fallback, so the view always
                // receives a non-empty message.
                if (!TextUtils.isEmpty(volleyError)) {
                    mScoreView.onError(volleyError);
                } else {
                    mScoreView.onError("获取详情失败");
                }
            }
        });
    }
}
