/*
 * Shows the welcome screen edge to edge and asks for the audio-recording permission. Once that
 * permission is granted, it waits one second on a worker thread and then opens either the guide
 * screen on first launch or the login screen on later launches, and closes itself. The
 * first-launch flag lives in the "useInfo" preferences under "FirstUse" and is read in onCreate
 * before the permission request starts.
 */
package com.iflytek.askrobot;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.iflytek.askrobot.activity.LoginActivity;
import com.iflytek.core.base.BaseActivity;
import com.iflytek.core.permission.PermissionCallback;
import com.iflytek.core.permission.PermissionRequest;

public class WelecomeActivity extends BaseActivity implements PermissionCallback {
	private SharedPreferences preferences;
	private boolean isFirstUse = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decorView = getWindow().getDecorView();
			// On API 21 and above these flags let the layout extend under the status bar, which is
			// then made transparent; older versions skip this.
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.activity_welcome);
		preferences = getSharedPreferences("useInfo", MODE_PRIVATE);
		// A missing key reads as true, so a fresh install counts as first use.
		isFirstUse = preferences.getBoolean("FirstUse", true);
		checkPermission();
	}

	private void checkPermission() {
		// Request code 0 comes back in onGranted, and this activity is the callback for the
		// result.
		new PermissionRequest(mAppContext, new String[]{Manifest.permission.RECORD_AUDIO}, 0, this).start();
	}

	@Override
	public void onGranted(int requestCode) {
		// 延时一秒后跳转页面
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					Intent intent;
					if (isFirstUse) {
						intent = new Intent(getApplicationContext(), GuideActivity.class);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("FirstUse", false);
						// commit writes synchronously on this worker thread, so the flag is stored
						// before the guide opens and the next launch goes to login.
						editor.commit();
					} else {
						intent = new Intent(getApplicationContext(), LoginActivity.class);
					}
					startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onError(String message) {

	}

	@Override
	public void onDenied(int requestCode, String[] permissions) {

	}
}
