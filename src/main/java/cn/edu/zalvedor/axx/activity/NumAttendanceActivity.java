/*
 * Lets the user type an attendance code by hand and checks it against a sports server. The
 * keyboard is raised shortly after the screen opens and lowered once six characters are typed. The
 * start button sends the code only when it has at least six characters. requestCapture picks the
 * endpoint from WebActivity.qrCodeType and adds the exercise and member IDs read from
 * WebActivity.webSportData. On a positive answer it opens AttendanceSignActivity and finishes this
 * screen.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.helper.utils.OkhttpUtil;

import com.iflytek.classroomattendance.widget.PayPsdInputView;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤 手动输入 考勤码 考勤类
 */

public class NumAttendanceActivity extends AppCompatActivity {
    private TextView start_tv;
    private PayPsdInputView payEdit;
    private ImageView back_iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_attendance);

        start_tv = (TextView) findViewById(R.id.start_tv);
        payEdit = (PayPsdInputView) findViewById(R.id.payEdit);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        init();
    }

    private void init() {
        //延迟弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                payEdit.setFocusable(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        start_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code or one shorter than six characters is rejected here with a toast,
                // and no request is sent.
                if (!TextUtils.isEmpty(payEdit.getPasswordString()) && payEdit.getPasswordString().length() >= 6) {
                    requestCapture(payEdit.getPasswordString());
                } else {
                    ToastUtils.showShort("请输入正确的考勤码");
                }
            }
        });
        payEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires once the field holds six or more characters, for example on the sixth
                // digit, and hides the keyboard.
                if (s.length() > 5) {
                    closeKeybord(payEdit, NumAttendanceActivity.this);
                }
            }
        });
    }

    //关闭键盘事件
    public static void closeKeybord(EditText mEditText, Context mContext) {
        // Hides the soft keyboard attached to the window of the given field and works with any
        // EditText and context.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private void requestCapture(String s) {
        String url = null;
        // qrCodeType 2 selects the group check endpoint, and every other value uses the auto
        // endpoint. Both send the same parameters.
        if (WebActivity.qrCodeType == 2) {
            url = "http://sports.school.example:8082/mobile/group/checkQRCode.do";
        } else {
            url = "http://sports.school.example:8082/mobile/auto/checkQRCode.do";
        }
        //进度条
        showProgressDialog("正在请求");
        try {
            // webSportData must be JSON with exerciseId and memberId. Otherwise the outer catch
            // logs it, closes the dialog and shows a message, and no request is sent.
            JSONObject jsonObject = new JSONObject(WebActivity.webSportData);
            // The parameters are the typed code, qrCodeType as text and the two IDs from
            // webSportData. The user's code from preferences is passed to OkhttpUtil separately.
            Map<String, String> map = new HashMap<>();
            map.put("qrCode", s);
            map.put("qrCodeType", WebActivity.qrCodeType + "");
            map.put("exerciseId", jsonObject.getString("exerciseId"));
            map.put("memberId", jsonObject.getString("memberId"));
            OkhttpUtil.getInstance().getDataFromInternet(GlobalPreference.getString(this, "userCode"), url, map, new OkhttpUtil.OnBackListener() {
                @Override
                public void onSuccess(String result) {
                    progressDismiss();
                    // A null result only closes the dialog and shows no message.
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            boolean flag = jsonObject.getBoolean("flag");
                            // Success opens the sign screen and finishes this one, so going back
                            // does not return to code entry.
                            if (flag) {
                                Intent intent = new Intent(NumAttendanceActivity.this, AttendanceSignActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // When flag is false, the server's "result" text is shown. A body
                                // that is not JSON or lacks these keys falls into the catch and
                                // shows 校验失败.
                                Toast.makeText(NumAttendanceActivity.this, jsonObject.getString("result"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShort("校验失败");
                        }
                    }
                }

                @Override
                public void onFailed(IOException e) {
                    // Transport failures only close the dialog, and no message is shown.
                    progressDismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressDismiss();
            ToastUtils.showShort("请求失败");
        }
    }

    private void showProgressDialog(String msg) {
        RequestDialog.show(NumAttendanceActivity.this);
    }

    private void progressDismiss() {
        RequestDialog.dismis();
    }
}
