/*
 * Loads a user's timetable for a date through the repository and reports the result to the view. A
 * reply with code 200 sends its data object to updateView as a JSON string. A server message, the
 * network error text or a fixed fallback text goes to onError. The view is given this presenter in
 * the constructor.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.askrobot.source.Repository;
import com.iflytek.core.volley.VolleyHelper;

import org.json.JSONObject;

public class CurriculumPresenter implements CurriculumContract.CurriculumBasePresenter {

    private final CurriculumContract.CurriculumView mCurriculumView;
    private final Repository mRepository;

    public CurriculumPresenter(@NonNull Repository repository, @NonNull CurriculumContract.CurriculumView curriculumView) {
        this.mRepository = Assertions.checkNotNull(repository, "lotteryRepository cannot be null");
        this.mCurriculumView = Assertions.checkNotNull(curriculumView, "lotteryView cannot be null!");
        // Set after both fields so that callbacks from the view can use them at once.
        this.mCurriculumView.setPresenter(this);
    }

    @Override
    public void start(Context context,int state) {

    }

    /**
     * This does nothing, so a timetable reply that arrives after destroy still reaches the view.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void getCurriculum(Context context, String userCode, String date) {
        mRepository.getCurriculum(context,userCode, date, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // A missing code gives 0 here and is treated as a failure.
                    int code = jsonObject.optInt("code");

                    if (code == 200) {
                        // Expects data to be an object; if it is missing or an array,
                        // optJSONObject returns null, toString throws, and the catch reports the
                        // fallback.
                        JSONObject curriculumData = jsonObject.optJSONObject("data");
                        mCurriculumView.updateView(curriculumData.toString());
                    } else {
                        String msg = jsonObject.optString("message");
                        // An empty or missing message falls back to the fixed text, so the view
                        // never gets a blank error.
                        if (!TextUtils.isEmpty(msg)) {
                            mCurriculumView.onError(msg);
                        } else {
                            mCurriculumView.onError("获取详情失败");
                        }
                    }
                } catch (Exception e) {
                    // Also covers a malformed body: for example, a plain-text reply fails in the
                    // JSONObject constructor and lands here.
                    mCurriculumView.onError("获取详情失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                // A null or empty network error text is swapped for the same fallback.
                if (!TextUtils.isEmpty(volleyError)) {
                    mCurriculumView.onError(volleyError);
                } else {
                    mCurriculumView.onError("获取详情失败");
                }
            }
        });
    }
}
