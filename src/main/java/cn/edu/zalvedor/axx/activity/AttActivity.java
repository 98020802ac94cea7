/*
 * Shows the attendance entry screen with a scan area that is always visible and a digit-entry
 * button. Whether the button shows depends on the static WebActivity.qrCodeType. Each instance
 * registers itself in a shared static list for its lifetime.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import cn.edu.zalvedor.axx.R;

import com.iflytek.classroomattendance.widget.RequestDialog;

import java.util.ArrayList;
import java.util.List;

public class AttActivity extends AppCompatActivity {
    private View backBtn, digitBtn;
    /**
     * Shared by all instances. Each one is added at the end of onCreate and removed in onDestroy,
     * so the list holds only instances that have not yet been destroyed.
     */
    public static List<AppCompatActivity> activityList = new ArrayList <>();
    private RelativeLayout capture_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att);
        init();
        initData();
        activityList.add(this);
    }

    private void initData() {
        // Only qrCodeType 2 shows the digit-entry button. Every value shows the capture area.
        if (WebActivity.qrCodeType == 2) {
            digitBtn.setVisibility(View.VISIBLE);
            capture_rl.setVisibility(View.VISIBLE);
        } else {
            digitBtn.setVisibility(View.GONE);
            capture_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        activityList.remove(this);
        super.onDestroy();
    }
    private void init() {
        backBtn = findViewById(R.id.back_iv);
        digitBtn = findViewById(R.id.digit_btn);
        capture_rl = (RelativeLayout) findViewById(R.id.capture_rl);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        capture_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttActivity.this, ScanAttendanceActivity.class);
                // Starts the scan screen for a result under request code 101.
                startActivityForResult(intent,101);
            }
        });
        digitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttActivity.this, NumAttendanceActivity.class);
               startActivity(intent);
            }
        });
    }

    private void showProgressDialog(String textStr) {
        RequestDialog.show(this);
    }

    private void progressDismiss() {
        RequestDialog.dismis();
    }

}
