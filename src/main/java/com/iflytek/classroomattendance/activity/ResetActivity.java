/*
 * Offers a choice between re-collecting face data and voice data. Either choice opens
 * SurePwdActivity with the "surePwd" extra set to "face" or "voice", which that screen reads after
 * the password check to pick the registration screen; the back control closes this screen.
 */
package com.iflytek.classroomattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.classroomattendance.R;

public class ResetActivity extends BaseActivity implements View.OnClickListener{
	
	
	private LinearLayout mLeftBtnLayout;
	
	private TextView titleTextView;
	
	private LinearLayout faceRegLayout,voiceRegLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		initView();
	}
	
	private void initView(){
		mLeftBtnLayout=(LinearLayout) findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		titleTextView=(TextView) findViewById(R.id.mTitleTextView);
		titleTextView.setText("重新采集");
		faceRegLayout=(LinearLayout) findViewById(R.id.face_reg);
		faceRegLayout.setOnClickListener(this);
		voiceRegLayout=(LinearLayout) findViewById(R.id.voice_reg);
		voiceRegLayout.setOnClickListener(this);
		// The back control is shown explicitly; its clicks reach onClick through the listener set
		// above.
		mLeftBtnLayout.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// This screen is not finished, so it stays beneath the password screen on the back stack.
		int nSwitch = v.getId();
		if (nSwitch == R.id.face_reg) {
			startActivity(new Intent(ResetActivity.this,SurePwdActivity.class).putExtra("surePwd", "face"));
		} else if (nSwitch == R.id.voice_reg) {
			startActivity(new Intent(ResetActivity.this,SurePwdActivity.class).putExtra("surePwd", "voice"));
		} else if (nSwitch == R.id.mLeftBtnView) {
			finish();
		}
	}

}
