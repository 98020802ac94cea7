/*
 * Handles login: password and code login both send their request through the Repository and share
 * one reply handler built by dealLogin. That handler accepts only student accounts, stores the
 * account's password and phone status, then either opens a page to change the password or bind a
 * phone and finishes the view, or hands the token to the view for the home screen. sms requests a
 * code and reports only failures.
 */
package cn.edu.zalvedor.axx.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.source.Repository;
import cn.edu.zalvedor.axx.source.utils.RSAUtils;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.core.log.Logger;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：LoginPresenter类
 */
public class LoginPresenter implements LoginContract.LoginBasePresenter{

    @NonNull
    private final Repository mRepository;

    @NonNull
    private final LoginContract.LoginView mLoginView;

    public LoginPresenter(@NonNull Repository repository, @NonNull LoginContract.LoginView loginView) {
        mRepository = Assertions.checkNotNull(repository,"lotteryRepository cannot be null");
        mLoginView = Assertions.checkNotNull(loginView,"lotteryView cannot be null!");
        //核心代码
        mLoginView.setPresenter(this);
    }


    /**
     * 账号密码登录
     * @param context
     * @param stuId
     * @param password
     */
    @Override
    public void login(final Context context, String stuId, String password) {
        // The password is RSA-encrypted before it reaches the Repository; code login passes its
        // code as given.
        String newPwd = RSAUtils.publicEncrypt(password);
        mRepository.login(context, stuId, newPwd, dealLogin(context) );
    }

    /**
     * 动态密码登录
     * @param context
     * @param userCode
     * @param valicode
     */
    @Override
    public void validLogin(Context context, String userCode, String valicode) {
        mRepository.valicodeLogin(context,userCode,valicode,dealLogin(context));
    }

    /**
     * Builds a new callback for each call, capturing the context it needs for preferences and for
     * opening pages.
     */
    private VolleyHelper.OnResponseCallback dealLogin(final Context context){
        return new VolleyHelper.OnResponseCallback(){
            @Override
            public void onResponse(String response) {
                // 响应中含有登录令牌，不写入日志
                Logger.d("chitin", "login response received");
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("flag")){
                        // This token object under data is also what gotoHomeActivity receives.
                        JSONObject jsonObject = result.optJSONObject("data").optJSONObject("token");
                        String userType = jsonObject.optString("userType");
                        // Any userType other than the string "1", including a missing one, clears
                        // the stored refresh token and rejects the login.
                        if (!"1".equals(userType)){
                            GlobalPreference.putString(context, "refresh_token", "");
                            mLoginView.onError("请使用学生账号登录");
                            return;
                        }
                        //是否已修改密码 1 无需修改 ,其他 需要修改
                        int passwordUpdated = jsonObject.optInt("passwordUpdated");
                        //是否需要绑定手机号 ,0 需要 ,1 不需要
                        int phoneStatus = jsonObject.optInt("phoneStatus");
                        // Both flags are stored before the branch, so they are saved even when the
                        // user is sent to change the password or bind a phone.
                        GlobalPreference.putInt(context, "passwordUpdated",passwordUpdated);
                        GlobalPreference.putInt(context, "phoneStatus",phoneStatus);
                        if (isNotPhoneOrPassword(context,passwordUpdated,phoneStatus)){
                            // 需要修改密码或者设置手机号
                            mLoginView.finish();
                        } else {
                            mLoginView.gotoHomeActivity(jsonObject);
                        }
                    }else{
                            mLoginView.onError(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply, or a missing flag, becomes a generic login failure
                    // message.
                    mLoginView.onError("登录失败");
                }
            }

            @Override
            public void onError(String volleyError) {
                mLoginView.onError(volleyError);
            }
        };
    }

    /**
     * Returns true, after opening the matching web page, when action is needed: passwordChanged
     * other than 1 opens the password page, even if the phone also needs binding; otherwise
     * bandPhone other than 1 opens the phone page. Only both equal to 1 returns false; e.g. (1, 0)
     * opens the phone page and returns true.
     */
    private boolean isNotPhoneOrPassword(Context context, int passwordChanged, int bandPhone){
        boolean f = true;
        if (passwordChanged == 1){
            // 无需修改密码
            if (bandPhone == 1){
                //无需设置手机号
                f = false;
            } else {
                // 需要设置手机号
                WebActivity.loadUrl(context, "https://portal.school.example/zhxy-information/mobile-client/bdPhone.do");
            }
        } else {
            // 需要修改密码
            WebActivity.loadUrl(context, "https://portal.school.example/zhxy-information/mobile-client/initPwd.do");
        }
        return f;
    }

    /**
     * Nothing to load when the login screen starts.
     */
    @Override
    public void start(Context context, int tag) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void sms(Context context, String userName) {
        mRepository.sms(context, userName, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                // A true flag ends quietly; a false flag reports msg, and both that case and an
                // unparsable reply then fall through to onSMSGetFailed.
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("flag")){
                        return;
                    } else {
                        mLoginView.onError(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLoginView.onSMSGetFailed();

            }
            @Override
            public void onError(String volleyError) {
                mLoginView.onError(volleyError);
                mLoginView.onSMSGetFailed();
            }

        });
    }
}
