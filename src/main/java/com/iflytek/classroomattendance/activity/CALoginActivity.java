/*
 * Checks the two fields and posts the user code and the encrypted password to the login method. On
 * a true flag it saves the returned token details, opens CAMainActivity and closes itself. A
 * progress dialog is shown during the request and dismissed in both callbacks. A false flag shows
 * the server's message, and a network failure shows a fixed toast.
 */
package com.iflytek.classroomattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.classroomattendance.config.Constant;
import com.iflytek.classroomattendance.utils.OkhttpUtil;
import com.iflytek.classroomattendance.utils.RSAUtils;
import com.iflytek.classroomattendance.widget.ClearEditText;
import com.iflytek.classroomattendance.widget.RequestDialog;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂考勤登录：退出登录后回到这里，登录成功后保存用户信息并进入课堂考勤主页。
 */
public class CALoginActivity extends BaseActivity {

    private ClearEditText userName, password;
    private Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ca_login);
        userName = (ClearEditText) findViewById(R.id.ca_login_user);
        password = (ClearEditText) findViewById(R.id.ca_login_pwd);
        login = (Button) findViewById(R.id.ca_login_btn);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
    }

    private void doLogin() {
        // Both values are trimmed, so a field of only spaces counts as empty, and leading or
        // trailing spaces never reach the server.
        final String userNameStr = userName.getText().toString().trim();
        final String passwordStr = password.getText().toString().trim();
        if (userNameStr.isEmpty()) {
            Toast.makeText(this, "请输入学号或工号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (passwordStr.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("userCode", userNameStr);
        // Only the password passes through RSAUtils.publicEncrypt; the user code is sent as typed.
        map.put("password", RSAUtils.publicEncrypt(passwordStr));
        RequestDialog.show(this);
        OkhttpUtil.getInstance().getDataFromInternet(Constant.METHOD_LOGIN, map, new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing, so it is already gone if the JSON
                // handling throws.
                RequestDialog.dismis();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("flag")) {
                        // The token fields are read from data.token. A missing data or token
                        // object throws and lands in the catch, and no message is shown.
                        JSONObject token = jsonObject.getJSONObject("data").getJSONObject("token");
                        String userCode = token.optString("userCode");
                        // 与应用登录保存的内容一致
                        UserDetailShare.saveUserDetail(token.optString("access_token"), userCode,
                                token.optString("userType"), passwordStr, "11111111111111111111111111111111");
                        // The user code is also stored under the "userCode" key of
                        // GlobalPreference.
                        GlobalPreference.putString(CALoginActivity.this, "userCode", userCode);
                        startActivity(new Intent(CALoginActivity.this, CAMainActivity.class));
                        // finish removes the login screen, so pressing back on the main page does
                        // not return here.
                        finish();
                    } else {
                        Toast.makeText(CALoginActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String e) {
                RequestDialog.dismis();
                Toast.makeText(CALoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
