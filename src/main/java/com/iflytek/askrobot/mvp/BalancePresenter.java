/*
 * Fetches a user's balance details through the repository and hands the result to the view.
 * getBalance passes its arguments and a callback to Repository.getBalance. A reply whose code is
 * 200 sends its data object to updateView as a JSON string. Every other outcome reaches onError
 * with the server message, the network error text or a fixed fallback text. The constructor hands
 * the presenter to the view, so build the presenter before the view calls getBalance.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.askrobot.source.Repository;
import com.iflytek.core.volley.VolleyHelper;

import org.json.JSONObject;

public class BalancePresenter implements BalanceContract.BalanceBasePresenter {

    private final BalanceContract.BalanceView mBalanceView;
    private final Repository mRepository;

    public BalancePresenter(@NonNull Repository repository, @NonNull BalanceContract.BalanceView balanceView) {
        this.mRepository = Assertions.checkNotNull(repository, "lotteryRepository cannot be null");
        this.mBalanceView = Assertions.checkNotNull(balanceView, "lotteryView cannot be null!");
        // Runs after both fields are assigned, so a view that calls back at once finds a fully
        // built presenter.
        this.mBalanceView.setPresenter(this);
    }

    @Override
    public void start(Context context,int state) {

    }

    /**
     * start and destroy do nothing, so a request still in flight after destroy will call back into
     * the view.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void getBalance(Context context, String userCode, String date, String pageIndex, String pageSize) {
        mRepository.getBalance(context,userCode, date, pageIndex, pageSize, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // optInt returns 0 when code is missing or not numeric, so such replies take
                    // the error branch.
                    int code = jsonObject.optInt("code");

                    if (code == 200) {
                        // If data is absent, optJSONObject returns null and toString throws; the
                        // catch below then reports the fallback text.
                        JSONObject balanceData = jsonObject.optJSONObject("data");
                        mBalanceView.updateView(balanceData.toString());
                    } else {
                        String msg = jsonObject.optString("message");
                        // optString returns an empty string for a missing message, which also
                        // selects the fallback text.
                        if (!TextUtils.isEmpty(msg)) {
                            mBalanceView.onError(msg);
                        } else {
                            mBalanceView.onError("获取详情失败");
                        }
                    }
                } catch (Exception e) {
                    // Also reached for a body that is not JSON, which the JSONObject constructor
                    // rejects.
                    mBalanceView.onError("获取详情失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                // A null or empty network error is replaced by the fallback, so this callback
                // always gives the view a non-empty message.
                if (!TextUtils.isEmpty(volleyError)) {
                    mBalanceView.onError(volleyError);
                } else {
                    mBalanceView.onError("获取详情失败");
                }
            }
        });
    }
}
