/*
 * Asks for the account password before the user may re-register face or voice data. The "surePwd"
 * extra, read once in initView, picks the destination. The confirm button sends the RSA-encrypted
 * password and the stored user code to the server; a reply whose flag is true opens
 * FaceRegisterActivity for "face", or VoiceRegisterActivity for any other value, and closes this
 * screen. A progress dialog covers the request and is dismissed in both callbacks.
 */
package com.iflytek.classroomattendance.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.application.MyApplication;
import com.iflytek.classroomattendance.utils.OkhttpUtil;
import com.iflytek.classroomattendance.utils.RSAUtils;
import com.iflytek.classroomattendance.widget.ClearEditText;
import com.iflytek.classroomattendance.widget.RequestDialog;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SurePwdActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout mLeftBtnLayout;

	private TextView titleTextView;

	private Button cancelButton, sureButton;

	private ClearEditText pwdEditText;
	// iflytek.cloud
	/** 声纹密码验证接口 */
	private IdentityVerifier mIdVerifier;
	/**
	 * Held so that onCreate can obtain the shared identity verifier from the application.
	 */
	private MyApplication iFlyApp = null;

	/**
	 * Destination chosen by the caller; compared with "face" once the server accepts the password.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_classroom_pwd);
		iFlyApp = (MyApplication) getApplication();
		mIdVerifier = iFlyApp.initIdentityVerifier();
		initView();
	}

	private void initView()
	{
		mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.mTitleTextView);
		titleTextView.setText("密码确认");
		cancelButton = (Button) findViewById(R.id.cancel_pwd);
		cancelButton.setOnClickListener(this);
		sureButton = (Button) findViewById(R.id.sure_pwd);
		sureButton.setOnClickListener(this);
		pwdEditText = (ClearEditText) findViewById(R.id.account_pwd);
		mLeftBtnLayout.setVisibility(View.VISIBLE);

		// This screen must be started with the surePwd extra, as ResetActivity does with a String
		// value.
		flag = getIntent().getCharSequenceExtra("surePwd").toString();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void surePwd()
	{
	}

	@Override
	public void onClick(View v)
	{
		int nSwitch = v.getId();
		if (nSwitch == R.id.cancel_pwd)
		{
			// Cancel only clears the field; with an empty field it tells the user there is nothing
			// to clear.
			if (pwdEditText.getText() == null || "".equals(pwdEditText.getText().toString()))
			{
				Toast.makeText(this, "您没有输入密码", Toast.LENGTH_SHORT).show();
			}
			else
			{
				pwdEditText.setText("");
			}
		}
		else if (nSwitch == R.id.sure_pwd)
		{
			// Empty input stops here, so no request is sent without a password.
			if (pwdEditText.getText() == null || "".equals(pwdEditText.getText().toString()))
			{
				Toast.makeText(this, "请先输入密码", Toast.LENGTH_SHORT).show();
			}
			else
			{
				checkPassword();
			}
		}
		else if (nSwitch == R.id.mLeftBtnView)
		{
			finish();
		}
		// Runs after every click. checkPassword has already read and encrypted the text before it
		// returns, so clearing the field does not change the request being sent.
		pwdEditText.setText("");
	}

	private void checkPassword()
	{
		// The dialog stays up until one of the callbacks below dismisses it.
		RequestDialog.show(this);
		// The user code comes from stored preferences, not from any field on this screen.
		String userId = GlobalPreference.getString(getApplicationContext(), "userCode");

		Map<String, String> map = new HashMap<String, String>();
		map.put("userCode", userId);
		String password = pwdEditText.getText().toString();
		// Only the encrypted form is put in the request map.
		password = RSAUtils.publicEncrypt(password);
		map.put("password", password);

		OkhttpUtil.getInstance().getDataFromInternet("https://info.campus.example/zhxy-information/mobile/getToken.do", map, new OkhttpUtil.OnBackListener()
		                                             {

			                                             @Override
			                                             public void onSuccess(String result)
			                                             {
				                                             RequestDialog.dismis();
				                                             try
				                                             {

					                                             JSONObject jsonObject = new JSONObject(result);
					                                             // This local flag shadows the destination field,
					                                             // which is why that field is reached through
					                                             // SurePwdActivity.this below.
					                                             boolean flag = jsonObject.getBoolean("flag");
					                                             if (flag)
					                                             {

						                                             // Any value other than "face" leads to voice
						                                             // registration.
						                                             if (SurePwdActivity.this.flag.equals("face"))
						                                             {
							                                             startActivity(new Intent(SurePwdActivity.this, FaceRegisterActivity.class).putExtra("surePwd", "face"));
						                                             }
						                                             else
						                                             {
							                                             startActivity(new Intent(SurePwdActivity.this, VoiceRegisterActivity.class).putExtra("surePwd", "voice"));
						                                             }
						                                             // Finishing after starting the next screen keeps the
						                                             // password screen off the back stack.
						                                             finish();
					                                             }
					                                             else
					                                             {
						                                             // When the server rejects the password, its msg is
						                                             // shown. A malformed response shows a generic notice,
						                                             // and the dialog is already closed.
						                                             ToastUtils.showShort(jsonObject.getString("msg"));
					                                             }

				                                             }
				                                             catch (Exception e)
				                                             {
					                                             // malformed responses get a generic notice
					                                             Toast.makeText(SurePwdActivity.this, "验证失败，请稍后重试", Toast.LENGTH_SHORT).show();
				                                             }

			                                             }

			                                             @Override
			                                             public void onFailed(String content)
			                                             {
				                                             RequestDialog.dismis();
				                                             // Every request failure is reported to the user as a
				                                             // failed request.
				                                             Toast.makeText(SurePwdActivity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
			                                             }
		                                             }

		);

	}

	private void showWriteWindow(String s)
	{
	}

	private void closeWriteWindow()
	{
	}

	/**
	 * AsyncTask wrapper: onPreExecute runs on the UI thread, then doInBackground calls surePwd on
	 * a worker thread and returns no result.
	 */
	class surePwdTask extends AsyncTask<String, Integer, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			surePwd();
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			showWriteWindow("请求中...");
		}

	}

}
