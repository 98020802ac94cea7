/*
 * Asks the user to retype their password before face or voice registration. The "surePwd" extra
 * read in initView picks the target: "face" opens FaceRegisterActivity, any other value opens
 * VoiceRegisterActivity, and this screen then finishes. The typed text is checked against
 * UserDetailShare.getUserIMPassword().
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.practicemanage.widget.ClearEditText;

public class SurePwdActivity extends Activity implements View.OnClickListener {
	private IFlyApp iFlyApp = null;
	private LinearLayout mLeftBtnLayout;
	private TextView mLeftTextView, titleTextView;
	private Button cancelButton, sureButton;
	private ClearEditText pwdEditText;
	private IdentityVerifier mIdVerifier;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_pwd);
		iFlyApp = (IFlyApp) getApplication();
		mIdVerifier = iFlyApp.initIdentityVerifier();
		initView();
	}

	private void initView() {
		mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
		titleTextView = (TextView) findViewById(R.id.mTitleTextView);
		titleTextView.setText("密码确认");

		cancelButton = (Button) findViewById(R.id.cancel_pwd);
		cancelButton.setOnClickListener(this);
		sureButton = (Button) findViewById(R.id.sure_pwd);
		sureButton.setOnClickListener(this);
		pwdEditText = (ClearEditText) findViewById(R.id.account_pwd);

		//字体颜色调节
		mLeftTextView.setTextColor(0xff666666);
		mLeftBtnLayout.setVisibility(View.VISIBLE);
		
		// The launching Intent must carry "surePwd", since toString is called on the returned
		// value.
		flag = this.getIntent().getCharSequenceExtra("surePwd").toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void surePwd(){
	}
	
	/**
	 * Calls showWriteWindow on the UI thread before surePwd runs in the background; the result is
	 * always null.
	 */
	class surePwdTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... arg0) {
			surePwd();
			return null;
		}

		@Override
		protected void onPreExecute() {
			
			showWriteWindow("请求中...");
		}
	}
	
	private void showWriteWindow(String tipMsg) {
	}
	
	private void closeWriteWindow() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancel_pwd) {
			// Cancel clears a non-empty field and only shows a warning when nothing was typed.
			if(pwdEditText.getText() != null && !"".equals(pwdEditText.getText().toString())){
				pwdEditText.setText("");
			}else{
				Toast.makeText(SurePwdActivity.this, "您没有输入密码", Toast.LENGTH_SHORT).show();
			}			
		} else if (id == R.id.sure_pwd) {
			if(pwdEditText.getText() != null && !"".equals(pwdEditText.getText().toString())){
				// Plain string equality; a match starts the registration screen and finishes this
				// one, so going back does not return here.
				if (pwdEditText.getText().toString().equals(UserDetailShare.getUserIMPassword())) {
					if(flag.equals("face")){
						Intent intent = new Intent(this,FaceRegisterActivity.class).putExtra("surePwd","face");
						startActivity(intent);
					}else{
						Intent intent = new Intent(this,VoiceRegisterActivity.class).putExtra("surePwd","voice");
						startActivity(intent);
					}
					finish();
				}else{
					Toast.makeText(SurePwdActivity.this, "密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(SurePwdActivity.this, "请先输入密码", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.mLeftBtnView) {
			finish();
		}
		// Runs after every click branch, so the field is emptied after each attempt, right or
		// wrong.
		pwdEditText.setText("");
	}
	
}
