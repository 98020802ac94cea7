/*
 * Follows three system broadcasts: screen off clears the flag, and screen on or user present sets
 * it. Any other action leaves the flag as it is and is only logged. The flag starts true.
 */
package cn.edu.zalvedor.axx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 跑步页面注册的屏幕广播：屏幕关闭、点亮、解锁。跑步在锁屏时继续，这里记录屏幕状态
 */
public class LockScreenBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "LockScreenReceiver";

    /** 屏幕当前是否点亮 */
    private boolean mScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mScreenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            mScreenOn = true;
        }
        // A null action logs as "null" and changes nothing.
        Log.d(TAG, action + ", screen on: " + mScreenOn);
    }
}
