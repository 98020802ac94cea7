/*
 * Pairs the login view with its presenter, which offers password login, code login and requesting
 * an SMS code; the view receives errors, SMS failure, the post-login token or a finish request.
 */
package cn.edu.zalvedor.axx.presenter;

import android.content.Context;

import cn.edu.zalvedor.axx.base.BasePresenter;
import cn.edu.zalvedor.axx.base.BaseView;

import org.json.JSONObject;

public class LoginContract {

    public interface LoginView extends BaseView<LoginBasePresenter>{
        void onError(String volleyError);

        void finish();

        void gotoHomeActivity(JSONObject token);

        void onSMSGetFailed();
    }
    public interface LoginBasePresenter extends BasePresenter{
        void login(Context context, String stuId, String password);
        void validLogin(Context context, String userCode, String valicode);
        void sms(Context context, String userName);
    }
}
