package cn.edu.zalvedor.axx.huanxin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.edu.zalvedor.axx.base.BaseActivity;

/**
 * Base for screens that must close when an ACTION_KICKOUT local broadcast arrives. Subclasses
 * supply layout and the init hooks.
 */
public class KickOutActivity extends BaseActivity{

	private BroadcastReceiver mKickOutReceiver;
	public static final String ACTION_KICKOUT = "com.iflytek.im.kickout";

	public Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// 注册KICKOUT broadcast
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_KICKOUT);
		mKickOutReceiver = new KickOutBroadcast();
		// Registered in onCreate and unregistered in onDestroy, so screens further back in the
		// stack also finish on kick-out. The broadcast is only seen within this process.
		LocalBroadcastManager.getInstance(this).registerReceiver(mKickOutReceiver, filter);

	}

	@Override
	protected void onActionInit() {

	}

	@Override
	protected void onDataInit() {

	}

	@Override
	protected int getLayoutXml() {
		return 0;
	}

	@Override
	protected void onViewInit() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mKickOutReceiver);
		mKickOutReceiver = null;
		super.onDestroy();
	}
	
	/**
	 * Called for each kick-out broadcast. Subclasses may override it, and the default just
	 * finishes.
	 */
	protected void kickOut() {
		finish();
	}
	
	private class KickOutBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_KICKOUT.equals(action)) {
				kickOut();
			}
		}
	}
}
