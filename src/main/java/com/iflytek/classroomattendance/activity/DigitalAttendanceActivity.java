/*
 * Collects a six-character attendance code in a PayPsdInputView, posts it with the user's token to
 * the attendance lookup endpoint, and hands the parsed lesson and the code to LocationActivity.
 * onCreate must bind the three views before calling init, because init attaches listeners to all
 * of them. init schedules the keyboard to open and wires the back and start buttons. It also
 * closes the keyboard once the sixth character is typed. requestCapture shows a progress dialog
 * and sends the request through OkhttpUtil. It closes the dialog in both callbacks, which
 * OkhttpUtil delivers on the main thread.
 */
package com.iflytek.classroomattendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.classroomattendance.config.Constant;
import com.iflytek.classroomattendance.entity.StudentLessonInfo2;
import com.iflytek.classroomattendance.utils.OkhttpUtil;
import com.iflytek.classroomattendance.widget.PayPsdInputView;
import com.iflytek.classroomattendance.widget.RequestDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字考勤：手动输入六位考勤码代替扫码，查到考勤后进入 LocationActivity 打卡。
 */
public class DigitalAttendanceActivity extends BaseActivity {

    private TextView start_tv;
    private PayPsdInputView payEdit;
    private ImageView back_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_attendance);

        start_tv = (TextView) findViewById(R.id.start_tv);
        payEdit = (PayPsdInputView) findViewById(R.id.payEdit);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        // init dereferences start_tv, payEdit and back_iv, so it has to run after the three
        // findViewById calls.
        init();
    }

    private void init() {
        //延迟弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This runs about 200 ms after init, on the looper of the thread that built the
                // Handler (the UI thread in onCreate). toggleSoftInput flips the keyboard, so it
                // opens it only if it is hidden at that moment.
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
                // The check uses the trimmed text, so spaces do not count. PayPsdInputView caps
                // input at six characters, so ">= 6" in practice means exactly six. For example,
                // "12345" shows the toast and "123456" is sent.
                if (!TextUtils.isEmpty(payEdit.getPasswordString()) && payEdit.getPasswordString().length() >= 6) {
                    requestCapture(payEdit.getPasswordString());
                } else {
                    Toast.makeText(DigitalAttendanceActivity.this, "请输入正确的考勤码", Toast.LENGTH_SHORT).show();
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
                // 输满六位后收起键盘
                if (s.length() > 5) {
                    // A length above 5 means the sixth character has just been entered. Unlike the
                    // start button, this check counts untrimmed characters.
                    closeKeybord(payEdit, DigitalAttendanceActivity.this);
                }
            }
        });
    }

    //关闭键盘事件
    public static void closeKeybord(EditText mEditText, Context mContext) {
        // The keyboard is hidden for the window that owns the field's window token, so the field
        // must be attached to a window.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 以考勤码查询考勤，与扫码考勤相同：考勤码作为 qrCode 提交
     */
    private void requestCapture(final String code) {
        showProgressDialog("正在请求");
        Map<String, String> map = new HashMap<>();
        // The token is the user code and the user token joined by an underscore. For example, code
        // "S01" and token "abc" give "S01_abc".
        String token = UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken();
        // The map is a HashMap, so the order of the form fields is not fixed.
        map.put("qrCode", code);
        map.put("token", token);
        OkhttpUtil.getInstance().getDataFromInternet(Constant.ATTENADNCEINFO_URL, map, new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String result) {
                // The dialog is closed before parsing, so it goes away whether the lookup
                // succeeds, the server refuses, or parsing throws.
                progressDismiss();
                // A null body leaves the user on this screen with no message.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getBoolean throws JSONException when "flag" is missing or not a boolean.
                        // The catch below only prints the exception, so nothing is shown to the
                        // user.
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // The "data" object is turned back into a JSON string so that Gson can
                            // map it onto StudentLessonInfo2.
                            StudentLessonInfo2 info = new Gson().fromJson(dataObject.toString(), StudentLessonInfo2.class);
                            Intent intent = new Intent(DigitalAttendanceActivity.this, LocationActivity.class);
                            // Passing this object as an extra compiles only because
                            // StudentLessonInfo2 is Serializable or Parcelable.
                            intent.putExtra("info", info);
                            intent.putExtra("qrCode", code);
                            startActivity(intent);
                            // Finishing here removes the code entry screen, so pressing back in
                            // LocationActivity does not return to it.
                            finish();
                        } else {
                            // When flag is false, the server's "result" text is shown as the
                            // message.
                            Toast.makeText(DigitalAttendanceActivity.this, jsonObject.getString("result"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String e) {
                // Network errors and non-2xx replies only close the dialog; no message is shown.
                progressDismiss();
            }
        });
    }

    private void showProgressDialog(String msg) {
        RequestDialog.show(DigitalAttendanceActivity.this);
    }

    private void progressDismiss() {
        RequestDialog.dismis();
    }
}
