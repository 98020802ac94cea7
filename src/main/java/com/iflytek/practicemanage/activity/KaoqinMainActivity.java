/*
 * Hosts a two-tab check-in screen inside a TabActivity. The first tab embeds LocationActivity with
 * scenes "mix" and the second embeds SignRecordActivity. The TabHost indicators are not what
 * drives switching: a custom bottom bar of two layouts calls setCurrentTab and repaints the icons
 * and text colours so the selected tab stands out. The bar is also kept in a static field, so
 * other code can hide or show it through the static showBottonView or through the handler's
 * messages 1 and 2. onDestroy clears that field only when it still belongs to this instance.
 */
package com.iflytek.practicemanage.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;

public class KaoqinMainActivity extends TabActivity implements View.OnClickListener {
	private LinearLayout mSignLayout;
	private LinearLayout mSignRecordLayout;
	private TextView mSignText;
	private TextView mSignRecordText;
	private ImageView mSignimg;
	private ImageView mSignRecordImg;
	private TabHost tabHost;
	/**
	 * These strings serve both as tab tags and as the default indicator labels.
	 */
	private final static String HOME = "打卡";
	private final static String RECORD = "记录";
	private final static String SETTING = "我的";
	private long mLstbackTime = -1000;
	private String Tag = "MainActivity";
	/**
	 * Static so the static showBottonView can reach it without an instance. It holds the bar from
	 * the most recent initView and is null before the first one and after its activity is destroyed.
	 */
	private static LinearLayout mMainBottonView;
	private IFlyApp flyApp = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaoqin_main);
		// The manifest's application class must be IFlyApp, or this cast throws.
		flyApp = (IFlyApp) getApplication();
		
		initView();
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	}

	/**
	 * Created while the activity is being constructed on the main thread, so posted messages run
	 * there and may touch views. A message with what 1 hides the bottom bar, 2 shows it, and any
	 * other value is ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 隐藏
				mMainBottonView.setVisibility(View.GONE);
				break;
			case 2:// 显示
				mMainBottonView.setVisibility(View.VISIBLE);
				break;
			}
		}

	};
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.e("onStop_mainActivity", "onStop");
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		// Overwrites the static reference, so after a second instance starts, only the newer bar
		// is reachable statically.
		mMainBottonView = (LinearLayout) findViewById(R.id.mainBottonView);
		mSignLayout = (LinearLayout) findViewById(R.id.signLayout);
		mSignRecordLayout = (LinearLayout) findViewById(R.id.signRecordLayout);
		mSignText = (TextView) findViewById(R.id.signText);
		mSignRecordText = (TextView) findViewById(R.id.signRecordText);
		mSignimg = (ImageView) findViewById(R.id.signimg);
		mSignRecordImg = (ImageView) findViewById(R.id.signRecordImg);
		mSignLayout.setOnClickListener(this);
		mSignRecordLayout.setOnClickListener(this);
		
		tabHost = getTabHost();
		Intent intent;
		TabHost.TabSpec spec;

		// 创建首页的Intent
		intent = new Intent().setClass(this, LocationActivity.class);
		// LocationActivity receives this marker and can read it from its own Intent.
		intent.putExtra("scenes", "mix");	//标记
		spec = tabHost.newTabSpec(HOME).setIndicator(HOME).setContent(intent);
		tabHost.addTab(spec);

		// 创建记录的Intent
		intent = new Intent().setClass(this, SignRecordActivity.class);
		spec = tabHost.newTabSpec(RECORD).setIndicator(RECORD).setContent(intent);
		tabHost.addTab(spec);

		// The initial highlight below must match this index. Tab 0 is the check-in page.
		tabHost.setCurrentTab(0);
		//刚进去设置当前tab
		setImageResources(R.drawable.ic_menu01_press,
				R.drawable.ic_menu02_nomal);
		setTextViewColor(R.color.sign_tab_title_color_pre,
				R.color.sign_tab_title_color);
	}
	
	/**
	 * Both arguments are colour resource ids, not colour values. They are resolved through
	 * getResources().getColor.
	 */
	private void setTextViewColor(int signColorRes,int signRecorColorRes){
		mSignText.setTextColor(getResources().getColor(signColorRes));
		mSignRecordText.setTextColor(getResources().getColor(
				signRecorColorRes));
	}
	
	private void setImageResources(int signResId,int signRecorResId){
		mSignimg.setImageResource(signResId);
		mSignRecordImg.setImageResource(signRecorResId);
	}

	/**
	 * Each branch acts only when its tab is not already current, so tapping the active tab again
	 * does nothing. Both branches leave the tab index and the highlight in agreement.
	 */
	@SuppressLint("ResourceAsColor") 
	@Override
	public void onClick(View v) {
		
			switch (v.getId()) {
			case R.id.signLayout:
				if (tabHost.getCurrentTab() != 0) {
					tabHost.setCurrentTab(0);
					setImageResources(R.drawable.ic_menu01_press,
							R.drawable.ic_menu02_nomal);
					setTextViewColor(R.color.sign_tab_title_color_pre,
							R.color.sign_tab_title_color);
				}
				break;
			case R.id.signRecordLayout:
				if (tabHost.getCurrentTab() != 1) {
					setImageResources(R.drawable.ic_menu01_nomal,
							R.drawable.ic_menu02_press);
					setTextViewColor(R.color.sign_tab_title_color,
							R.color.sign_tab_title_color_pre);
					tabHost.setCurrentTab(1);
				}
				break;
			}
	}

	/**
	 * Passing true shows the bar and false hides it. Before the first initView, or after the
	 * owning activity is destroyed, the field is null and the call is a no-op.
	 */
	public static void showBottonView(boolean status) {
		if (mMainBottonView != null) {
			if (status) {
				mMainBottonView.setVisibility(View.VISIBLE);
			} else {
				mMainBottonView.setVisibility(View.GONE);
			}
		}
	}

	
	@Override
	protected void onDestroy() {
		// Compares against this instance's own view. If a newer instance has already replaced the
		// static reference, destroying an older one leaves the newer bar reachable.
		if (mMainBottonView == findViewById(R.id.mainBottonView)) {
			mMainBottonView = null;
		}
		super.onDestroy();
	}

}
