/*
 * Shows a full-screen login form and signs the user in through two chained network calls. doLogin
 * checks both fields, encrypts the password with RSAUtils.publicEncrypt and posts it with the user
 * code. A reply with flag true has its token, code, type, appId and the plain password saved
 * through UserDetailShare. For user type "1", getLoginStatus then fetches and stores a status
 * before MainWebViewActivity opens; any other type opens it at once. The progress dialog from
 * IProgressDialog is shown before the first request, and the callback that ends the flow dismisses
 * it.
 */
package com.iflytek.practicemanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.practicemanage.util.IProgressDialog;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.practicemanage.util.RSAUtils;
import com.iflytek.practicemanage.widget.ClearEditText;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 */

public class LoginActivity extends AutoLayoutActivity {
    private ClearEditText userName, password;
    private Button login;
    private int mFlag = 0;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because the platform rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_login_practice);
        initView();
    }

    private void initView() {
        userName = (ClearEditText) findViewById(R.id.userName);
        password = (ClearEditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
    }

    private void doLogin() {
        // Both inputs are trimmed, so an entry of only spaces counts as empty and triggers the
        // prompts below.
        final String userNameStr = userName.getText().toString().trim();
        final String passwordStr = password.getText().toString().trim();
        if (userNameStr.isEmpty()) {
            Toast.makeText(this, "请输入学号或工号", Toast.LENGTH_SHORT).show();
        } else if (passwordStr.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            // Only the encrypted password goes on the wire; the plain passwordStr stays final so
            // the callback can save it.
            String password = RSAUtils.publicEncrypt(passwordStr);
            map.put("userCode", userNameStr);
            map.put("password", password);
            showProgressDialog("正在请求");
            // The reply must hold a boolean "flag". When it is true it also needs a "model" object
            // with userCode, token and userType, plus a top-level appId; when false, a "message".
            // Any missing key throws JSONException, which dismisses the dialog.
            OkhttpUtil.getInstance().getDataFromInternet("http://portal.example/tokensMobile/login.do", map, new OkhttpUtil.OnBackListener() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean flag = jsonObject.getBoolean("flag");
                            if (flag) {
                                JSONObject data = jsonObject.getJSONObject("model");
                                String userCode = data.getString("userCode");
                                String userToken = data.getString("token");
                                String userType = data.getString("userType");
                                String appId = jsonObject.getString("appId");
                                UserDetailShare.saveUserDetail(userToken, userCode, userType, passwordStr, appId);
                                loginEm(userNameStr);
                                // For type "1" the dialog stays open, because getLoginStatus
                                // dismisses it in both of its callbacks.
                                if ("1".equals(userType)) {//是学生的话获取学生状态
                                    // Code and token are joined with an underscore, e.g. code
                                    // "2019001" and token "abc" give "2019001_abc".
                                    String str = userCode + "_" + userToken;
                                    getLoginStatus(str);
                                } else {
                                    progressDismiss();
                                    Intent intent = new Intent(LoginActivity.this, MainWebViewActivity.class);
                                    startActivity(intent);
                                    // Finishing removes the login screen, so pressing back from
                                    // the web screen does not return here.
                                    finish();
                                }
                            } else {
                                progressDismiss();
                                // The server's own text is shown, and the screen stays open for
                                // another try.
                                Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressDismiss();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(IOException e) {
                    // A network failure only closes the dialog and gives the user no message.
                    progressDismiss();
                }
            });
        }
    }

    private void loginEm(final String userNameStr) {
    }

    /**
     * 获取学生状态
     *
     * @param token
     */
    private void getLoginStatus(String token) {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        // This reply uses the keys "data" and "msg", not "model" and "message" as the login reply
        // does.
        OkhttpUtil.getInstance().getDataFromInternet("http://portal.example/sxxxMobile/find.do", map, new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String result) {
                // Dismissed first, so a false flag or a JSON error also leaves no dialog open.
                progressDismiss();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            String userStatus = jsonObject1.getString("sxxx");
                            // The status is stored before the web screen starts, so it is already
                            // saved when that screen opens.
                            UserDetailShare.saveUserStatus(userStatus);
                            Intent intent = new Intent(LoginActivity.this, MainWebViewActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {
                progressDismiss();
            }
        });
    }

    private void showProgressDialog(String textStr) {
        // The text is set before show, so the dialog opens with the given caption.
        IProgressDialog.getInstance(this).setContent(textStr);
        IProgressDialog.getInstance(this).show();
    }

    private void progressDismiss() {
        IProgressDialog.getInstance(this).progressbarDismiss();
    }

}
