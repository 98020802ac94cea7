/*
 * Shows the time, address and explanation of one sign record fetched from the server. initView
 * reads the record id, an optional state and the title from the launching Intent, and onCreate
 * then requests the details. On success the three fields are written to the screen on the UI
 * thread, and any failure shows a toast. Each response first dismisses the shared IProgressDialog.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.util.IProgressDialog;
import com.iflytek.practicemanage.util.OkhttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaiqinInfoActivity extends Activity implements View.OnClickListener{

	private LinearLayout mLeftBtnView;
	private String mId = "";
	private TextView mTitleTextView;
	private TextView mSignTimeTextView;
	private TextView mSignAddressTextView;
	private TextView mSignExplainTextView;
	private String state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiqin_info);
		initView();
		getContentDetail();
	}
	
	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
		mLeftBtnView = (LinearLayout) findViewById(R.id.mLeftBtnView);
		mLeftBtnView.setOnClickListener(this);
		mSignTimeTextView = (TextView)findViewById(R.id.signTimeTextView);
		mSignAddressTextView = (TextView)findViewById(R.id.signAddressTextView);
		mSignExplainTextView = (TextView)findViewById(R.id.signExplainTextView);
		// mId starts as an empty string but is overwritten by whatever getStringExtra returns,
		// null included.
		if(getIntent() != null) {
			mId = getIntent().getStringExtra("value");
			state = getIntent().getStringExtra("state");
			mTitleTextView.setText(getIntent().getStringExtra("title"));
		}
	}
	
	private void getContentDetail() {
		String url = "http://ims.example/signMobile/getSignAttendance.do";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mId);
		// "state" is sent only when it equals "1"; any other value, or none, leaves it out of the
		// request.
		if(state != null && "1".equals(state)){
			params.put("state", state);
		}
		OkhttpUtil.getInstance().getDataFromInternet(url, OkhttpUtil.addCommonParams(this, params), new OkhttpUtil.OnBackListener() {
			
			@Override
			public void onSuccess(String result) {
				progressDismiss();
				if(result != null) {
					JSONObject object;
					try {
						object = new JSONObject(result);
						if(object.getBoolean("flag")){
							// Reads data.sign; optString returns a default instead of throwing
							// when one of the three keys is absent, while a missing "data" or
							// "sign" throws JSONException and reaches the catch.
							JSONObject dataObj = object.getJSONObject("data").getJSONObject("sign");
							final String time = dataObj.optString("signTime");
							final String address = dataObj.optString("signAddressName");
							final String appealExplain = dataObj.optString("appealExplain");
							// showDetail changes views, so it is posted to the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									showDetail(time, address,appealExplain);
								}
							});
						}else{
							Toast.makeText(WaiqinInfoActivity.this, "信息获取失败",Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(WaiqinInfoActivity.this, "信息获取失败",Toast.LENGTH_SHORT).show();
					}
					
				}
			}
			
			@Override
			public void onFailed(IOException e) {
				progressDismiss();
				Toast.makeText(WaiqinInfoActivity.this, "信息获取失败",Toast.LENGTH_SHORT).show();
			}
		});
	}

    private void progressDismiss(){
        
    	// Dismisses the IProgressDialog instance that getInstance returns for this context.
    	IProgressDialog.getInstance(this).progressbarDismiss();
    }
    
	private void showDetail(String time,String address,String appealExplain) {
		mSignTimeTextView.setText(time);
		mSignAddressTextView.setText(address);
		mSignExplainTextView.setText(appealExplain);
	}
	
	/**
	 * Hides the soft keyboard when the input method is active; getCurrentFocus() must return a
	 * view at that moment.
	 */
	protected void closeInputMethod() {
		InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mLeftBtnView) {
			finish();
		}
	}

}
