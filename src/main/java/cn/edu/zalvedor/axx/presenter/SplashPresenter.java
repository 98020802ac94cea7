/*
 * Drives the splash screen: it fetches an advertisement, checks the stored login token and decides
 * whether the user must first set a password or bind a phone. Each network method hands the
 * repository a callback that reads the reply as a JSON object whose boolean "flag" marks success,
 * with the payload under "data" and an error text under "msg", and then reports to the view. Ad
 * results end in showAdv, where a null argument means no ad. Login results end in onLogin with
 * code 1 for a valid token and 3 otherwise. start runs only the token check, and destroy does
 * nothing.
 */
package cn.edu.zalvedor.axx.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.model.SplashEntity;
import cn.edu.zalvedor.axx.source.Repository;

import com.google.android.exoplayer2.util.Assertions;
import com.google.gson.Gson;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;
import com.igexin.sdk.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashPresenter implements SplashContract.SplashBasePresenter {

    private final Repository mRepository;
    private final SplashContract.SplashView mSplashView;

    public SplashPresenter(@NonNull Repository repository,
                                 @NonNull SplashContract.SplashView splashView) {
        this.mRepository = Assertions.checkNotNull(repository, " cannot be null");
        this.mSplashView = Assertions.checkNotNull(splashView, " cannot be null!");
        // The view gets this presenter only after both fields are set, so any call it makes back
        // through the presenter sees a complete object.
        mSplashView.setPresenter(this);
    }


    @Override
    public void getAdvertisment(Context context) {
        mRepository.getAdvertisment(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // A reply with no "flag" key throws here and ends in the catch block, which
                    // only logs the trace.
                    if (jsonObject.getBoolean("flag")) {
                        // optJSONObject yields null when "data" is missing, JSON null or not an
                        // object, and the view then gets null, the same signal a failed request
                        // gives.
                        if(jsonObject.optJSONObject("data")==null){
                            mSplashView.showAdv(null);
                        }else{
                            Gson gson = new Gson();
                            // The data object is turned back into a string because Gson parses
                            // text here, not an org.json object.
                            SplashEntity entity = gson.fromJson(jsonObject.optJSONObject("data").toString(), SplashEntity.class);
                            mSplashView.showAdv(entity);
                        }
                    } else {
                        // The server's msg reaches the view before showAdv(null), the same order
                        // the network-error path below uses.
                        mSplashView.onError(jsonObject.getString("msg"));
                        mSplashView.showAdv(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                mSplashView.onError(error);
                mSplashView.showAdv(null);
            }
        });
    }

    @Override
    public void autoLogin(final Context context) {
        mRepository.validToken(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("flag")) {
                        // optString turns a JSON boolean into text, so both true and "true" give
                        // code 1, while false, "false" or a missing key give 3.
                        String valid = jsonObject.optJSONObject("data").optString("valid");
                        if ("true".equals(valid)) {
                            mSplashView.onLogin(1);
                        } else {
                            mSplashView.onLogin(3);

                        }
                        // Bind the push alias to the current user
                        String userCode = GlobalPreference.getString(context, "userCode");
                        PushManager.getInstance().bindAlias(context, userCode);
                        // Returning here skips the fallback below, so the view hears onLogin only
                        // once.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when flag is false or the reply could not be parsed as JSON.
                mSplashView.onLogin(3);
            }

            @Override
            public void onError(String s) {
                mSplashView.onLogin(3);
            }
        });
    }

    @Override
    public boolean isNotPhoneOrPassword(Context context) {
        int paswordUpdated = GlobalPreference.getInt(context, "passwordUpdated");
        int phoneStatus = GlobalPreference.getInt(context, "phoneStatus");
        // Returns true when it has opened a setup page. The password check comes first, so a
        // passwordUpdated other than 1 opens the password page whatever phoneStatus holds. With
        // passwordUpdated 1 and phoneStatus 0, the phone-binding page opens, and only 1 and 1
        // return false.
        if (paswordUpdated == 1) {
            if (phoneStatus == 1) {
                return false;
            } else {
                WebActivity.loadUrl(context, "https://campus.example/zhxy-information/mobile-client/bdPhone.do");
                return true;
            }
        } else {
            WebActivity.loadUrl(context, "https://campus.example/zhxy-information/mobile-client/initPwd.do");
            return true;
        }
    }

    @Override
    public void start(Context context, int type) {
        autoLogin(context);
    }

    @Override
    public void destroy() {

    }


}
