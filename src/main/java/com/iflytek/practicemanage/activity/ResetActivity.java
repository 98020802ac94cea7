/*
 * A re-collection screen with a title bar and two options. Both options open SurePwdActivity with
 * the extra "surePwd" set to "face" or "voice", and the left title-bar button closes the screen.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.practicemanage.R;

/**
 *  重新采集界面
 */

public class ResetActivity extends Activity implements View.OnClickListener {

    private TextView mLeftTextView;
    private LinearLayout mLeftBtnLayout, faceRegLayout, voiceRegLayout;
    private TextView titleTextView;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
    }

    private void initView() {
        mLeftTextView = findViewById(R.id.mLeftTextView);
        // 0xff666666 is an opaque gray in ARGB form.
        mLeftTextView.setTextColor(0xff666666);
        // The whole layout is the touch target for the back action, not only its text, and onClick
        // finishes the activity when it is tapped.
        mLeftBtnLayout = findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        titleTextView = findViewById(R.id.mTitleTextView);
        titleTextView.setText("重新采集");
        faceRegLayout = findViewById(R.id.face_reg);
        faceRegLayout.setOnClickListener(this);
        voiceRegLayout = findViewById(R.id.voice_reg);
        voiceRegLayout.setOnClickListener(this);
        mLeftBtnLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.face_reg) {
            // Both options open the same activity; only the "surePwd" value, "face" or "voice",
            // tells them apart.
            startActivity(new Intent(ResetActivity.this, SurePwdActivity.class).putExtra("surePwd", "face"));
        } else if (i == R.id.voice_reg) {
            startActivity(new Intent(ResetActivity.this, SurePwdActivity.class).putExtra("surePwd", "voice"));
        } else if (i == R.id.mLeftBtnView) {
            // finish returns to whichever screen started this one, such as the menu in
            // MainActivity.
            finish();
        }
    }
}
