/*
 * Logs an incoming-call broadcast, but only while ChatHelper reports a logged-in session; when not
 * logged in, it returns before touching the intent.
 */
package cn.edu.zalvedor.axx.huanxin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.edu.zalvedor.axx.huanxin.ChatHelper;

import com.hyphenate.util.EMLog;

/**
 * 通话接收器
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // 目前不是登录状态
        if (!ChatHelper.getInstance().isLoggedIn())
            return;

        intent.getStringExtra("from");
        intent.getStringExtra("type");
        EMLog.d("CallReceiver", "app received a incoming call");
    }

}
