/*
 * Runs the login screen: it restores a saved user code and password into two input fields, enables
 * the login button only while both are non-empty, and checks the input before handing it to the
 * presenter. The presenter reports back through gotoHomeActivity or onError. On a response with
 * code 200, the user data and tokens are stored in the application object, GlobalPreference and
 * the "UserInfo" preferences, the speech helper is set up, and HomeActivity replaces this screen.
 * The userCode and password fields link doLogin to gotoHomeActivity, so a login must pass through
 * doLogin before its result is handled.
 */
package com.iflytek.askrobot.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.askrobot.AskRobotApp;
import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.chat.HomeActivity;
import com.iflytek.askrobot.aiui.AIUIHelper;
import com.iflytek.askrobot.model.UserEntity;
import com.iflytek.askrobot.mvp.LoginContract;
import com.iflytek.askrobot.mvp.LoginPresenter;
import com.iflytek.askrobot.source.Injection;
import com.iflytek.askrobot.utils.ScreenTools;
import com.iflytek.askrobot.widget.ClearEditText;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.core.base.BaseActivity;
import com.iflytek.core.utils.ToastUtils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements LoginContract.LoginView{
    private ClearEditText userCodeEt;
    private ClearEditText passwordEt;
    /**
     * Trimmed input captured by doLogin and written to preferences by gotoHomeActivity after a
     * successful login.
     */
    private String userCode;
    private String password;
    private Button login;
    private ImageView loginImage;
    private ImageView userLogo;
    private ImageView passwordLogo;
    /**
     * Assigned only in setPresenter; doLogin calls it without a null check.
     */
    private LoginContract.LoginBasePresenter mPresenter;
    /**
     * Both flags start true, so the button counts as disabled until each field's watcher has seen
     * non-empty text.
     */
    private boolean isEmptyUserCode = true;
    private boolean isEmptyPassWord = true;
    private boolean isFromQuit = false;//是否是注销出来的登录界面

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setStatusBarColor needs API 21, so the layout flags and transparent bar are applied
        // together only from that level. They let the content draw under the status bar.
        if (Build.VERSION.SDK_INT >= 21){
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_axx_login);
        Intent intent = getIntent();
        if (intent!=null){
            // The "quit" extra defaults to false and is written back with commit, which saves it
            // synchronously before the views are built.
            isFromQuit = intent.getBooleanExtra("quit",false);
            SharedPreferences sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("quit",isFromQuit);
            editor.commit();
        }
        initView();
        // The presenter receives this activity as its view, along with a repository built from the
        // application context.
        new LoginPresenter(Injection.provideLotterysRepository(mAppContext),this);
    }

    @Override
    public void onBackPressed() {
        // Closes this activity directly rather than taking the default back handling.
        finish();
    }

    private void initView(){
        login = (Button)findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              doLogin();
            }
        });

        loginImage = (ImageView)findViewById(R.id.login_image);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)loginImage.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = ScreenTools.instance(this).getScreenHeight();
        int width = ScreenTools.instance(this).getScreenWidth();
        // The width check avoids dividing by zero. For example, 2160/1080 = 2.0 reaches the 1.87
        // threshold and gets a fixed 350dp height, while 1920/1080 ≈ 1.78 keeps the wrapped
        // height.
        if (width!=0 && (float) height/width>=1.87){
            lp.height = ScreenTools.instance(this).dip2px(350);
        }else {
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        loginImage.setLayoutParams(lp);

        userCodeEt = (ClearEditText) findViewById(R.id.userName);
        userLogo = (ImageView)findViewById(R.id.user_logo);
        userCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds text. Losing focus
                // always hides it.
                userCodeEt.setFoucs(hasFocus);
                if (hasFocus){
                    userLogo.setImageResource(R.mipmap.user_hover);
                    userCodeEt.setClearIconVisible(userCodeEt.getText().length()>0);
                }else {
                    userLogo.setImageResource(R.mipmap.user_normal);
                    userCodeEt.setClearIconVisible(false);
                }
            }
        });
        passwordEt = (ClearEditText) findViewById(R.id.password);
        passwordLogo = (ImageView)findViewById(R.id.password_logo);
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordEt.setFoucs(hasFocus);
                if (hasFocus){
                    passwordLogo.setImageResource(R.mipmap.password_hover);
                    passwordEt.setClearIconVisible(passwordEt.getText().length()>0);
                }else {
                    passwordLogo.setImageResource(R.mipmap.password_normal);
                    passwordEt.setClearIconVisible(false);
                }
            }
        });
        userCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher updates only its own flag but reads both, so the button becomes
                // enabled only when neither field is empty, for example after typing into the
                // second field once the first is filled.
                if (TextUtils.isEmpty(s)) {
                    isEmptyUserCode = true;
                } else {
                    isEmptyUserCode = false;
                }
                if (isEmptyUserCode || isEmptyPassWord) {
                    login.setBackgroundResource(R.mipmap.bg_login_btn_disable);
                    login.setTextColor(getResources().getColor(R.color.text_light2));
                    login.setEnabled(false);

                } else {
                    login.setBackgroundResource(R.drawable.bg_login_btn);
                    login.setTextColor(getResources().getColor(R.color.text_dark));
                    login.setEnabled(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the user-code watcher. Both must stay identical in their enable and
                // disable styling or the button look will depend on which field changed last.
                if (TextUtils.isEmpty(s)) {
                    isEmptyPassWord = true;
                } else {
                    isEmptyPassWord = false;
                }
                if (isEmptyUserCode || isEmptyPassWord) {
                    login.setBackgroundResource(R.mipmap.bg_login_btn_disable);
                    login.setTextColor(getResources().getColor(R.color.text_light2));
                    login.setEnabled(false);

                } else {
                    login.setBackgroundResource(R.drawable.bg_login_btn);
                    login.setTextColor(getResources().getColor(R.color.text_dark));
                    login.setEnabled(true);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The saved values are set after the watchers are attached, so setting them drives the
        // empty flags and the button state. An empty string is the default when nothing has been
        // saved.
        SharedPreferences sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        String userCode = sp.getString("userCode","");
        String password = sp.getString("password","");
        userCodeEt.setText(userCode);
        // Moves the cursor to the end of the restored text.
        userCodeEt.setSelection(userCode.length());
        passwordEt.setText(password);
        passwordEt.setSelection(password.length());

    }

    private void doLogin(){
        // Trimming means input made only of spaces counts as empty and shows the same prompt as a
        // blank field.
        userCode = userCodeEt.getText().toString().trim();
        password = passwordEt.getText().toString().trim();
        //校验用户输入
        if (userCode.isEmpty()) {
            Toast.makeText(this, "请输入学号", Toast.LENGTH_SHORT).show();
        } else if (password.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, "密码长度至少是6位", Toast.LENGTH_SHORT).show();
        } else if (password.length() > 20) {
            Toast.makeText(this, "密码长度应在20位以下", Toast.LENGTH_SHORT).show();
        } else {
           mPresenter.login(this,userCode,password);
        }
    }

    @Override
    public void gotoHomeActivity(String result) {
        try {
            JSONObject reJson = new JSONObject(result);
            // optInt returns 0 when "code" is missing, so such a response takes the failure
            // branch. If "data" is absent, optJSONObject gives null, and the resulting exception
            // is handled by the catch, which shows the generic failure toast.
            if (200 == reJson.optInt("code")){
                JSONObject json = reJson.optJSONObject("data");
                UserEntity userEntity = new UserEntity();
                userEntity.setUserCode(json.optString("userCode"));
                userEntity.setUserName(json.optString("userName"));
                userEntity.setAccess_token(json.optString("access_token"));
                userEntity.setExpires_in(json.optString("expires_in"));
                userEntity.setRefresh_token(json.optString("refresh_token"));
                userEntity.setRefresh_token_timeout(json.optString("refresh_token_timeout"));
                userEntity.setCreateTime(json.optString("createTime"));
                AskRobotApp.getApplication().setUserInfo(userEntity);
                // the requests and the engine read the user and token from GlobalPreference
                GlobalPreference.putString(mAppContext, "userCode", json.optString("userCode"));
                GlobalPreference.putString(mAppContext, "access_token", json.optString("access_token"));

                // The helper instance is registered before the student number is set on it.
                AIUIHelper.registInstance(getApplicationContext());
                AIUIHelper.setStudentNo(json.optString("userCode"));

                //保存用户信息
                SharedPreferences sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Saves the trimmed values captured by doLogin, not values from the response, so
                // these fields must already be set by the time this runs.
                editor.putString("userCode",userCode);
                editor.putString("password",password);
                editor.putString("access_token",json.optString("access_token"));
                editor.putString("expires_in",json.optString("expires_in"));
                editor.putString("refresh_token",json.optString("refresh_token"));
                editor.putString("refresh_token_timeout",json.optString("refresh_token_timeout"));
                editor.putString("createTime",json.optString("createTime"));
                editor.commit();

                // finish after starting HomeActivity removes the login screen, so going back from
                // HomeActivity does not return to it.
                Intent intent1 = new Intent(mAppContext, HomeActivity.class);
                startActivity(intent1);
                finish();
            }else {
                // A non-empty server message is shown as is; otherwise the generic failure text is
                // used.
                String message = reJson.optString("message");
                if (!TextUtils.isEmpty(message)){
                    ToastUtils.showShort(message);
                }else {
                    ToastUtils.showShort("登录失败");
                }
            }
        }catch (Exception e){
            ToastUtils.showShort("登录失败");
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String errorMsg) {
        // Same fallback as a failed response: an empty or null message shows the generic
        // login-failure toast.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showShort(errorMsg);
        }else {
            ToastUtils.showShort("登录失败");
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginBasePresenter presenter) {
        // This is the only assignment of mPresenter; a login click before it runs would find it
        // null.
        mPresenter = presenter;
    }
}
