/*
 * Runs one scan-and-check round and then closes. onCreate opens the scanner, and onActivityResult
 * takes the scanned text or finishes on any other result. checkQRCode posts the code with the
 * sport data held in WebActivity's static fields. On a positive answer it opens the sign-in screen
 * and reports RESULT_OK; on a refusal, an unreadable reply or a network failure it shows a toast.
 * Every branch ends in finish, so the screen never stays open.
 */
package cn.edu.zalvedor.axx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.edu.zalvedor.axx.helper.utils.OkhttpUtil;

import com.iflytek.classroomattendance.activity.CaptureActivity;
import com.iflytek.global_lib.local.GlobalPreference;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫码考勤：扫描考勤二维码（CaptureActivity），把码交给运动服务校验（与输入数字码相同的接口），
 * 通过后进入人脸、声纹考勤（AttendanceSignActivity）
 */
public class ScanAttendanceActivity extends Activity {

    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start, because after recreation the scanner's result still arrives
        // through onActivityResult and launching again would open a second scanner.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the scanner, or a return without data, closes this screen.
        if (requestCode == REQUEST_SCAN && resultCode == CaptureActivity.RESULT_CODE_QR_SCAN && data != null) {
            checkQRCode(data.getStringExtra(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN));
        } else {
            finish();
        }
    }

    private void checkQRCode(String qrCode) {
        String url;
        // Type 2 (group attendance) uses the group endpoint, and every other type uses the other
        // endpoint.
        if (WebActivity.qrCodeType == 2) {
            url = "http://sports.school.example:8082/mobile/group/checkQRCode.do";
        } else {
            url = "http://sports.school.example:8082/mobile/auto/checkQRCode.do";
        }
        Map<String, String> map = new HashMap<>();
        try {
            // Needs the JSON left by the sports page; if it cannot be parsed or lacks exerciseId
            // or memberId, no request is sent and the screen closes.
            JSONObject sportData = new JSONObject(WebActivity.webSportData);
            map.put("qrCode", qrCode);
            map.put("qrCodeType", WebActivity.qrCodeType + "");
            map.put("exerciseId", sportData.getString("exerciseId"));
            map.put("memberId", sportData.getString("memberId"));
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        // Sends the stored user code with the request. The reply's boolean flag decides the
        // outcome, and its result text is shown when the code is refused.
        OkhttpUtil.getInstance().getDataFromInternet(GlobalPreference.getString(this, "userCode"), url, map, new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("flag")) {
                        startActivity(new Intent(ScanAttendanceActivity.this, AttendanceSignActivity.class));
                        // Set before finish so that the screen which started this one sees
                        // success.
                        setResult(RESULT_OK);
                    } else {
                        Toast.makeText(ScanAttendanceActivity.this, jsonObject.optString("result"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ScanAttendanceActivity.this, "校验失败", Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onFailed(IOException e) {
                Toast.makeText(ScanAttendanceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
