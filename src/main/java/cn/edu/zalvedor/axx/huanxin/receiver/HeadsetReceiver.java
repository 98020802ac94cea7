/*
 * Logs headset plug events: it reads the state and microphone extras of the broadcast, turns each
 * into a boolean, and writes them as one formatted debug line.
 */
package cn.edu.zalvedor.axx.huanxin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;

/**
 * 耳机状态广播接收器
 */
public class HeadsetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        /*
         * adb shell am broadcast -a android.intent.action.HEADSET_PLUG --ei state 1 --es name " ASUS" --ei microphone 0
         */
        int state = intent.getIntExtra("state", 0);
        boolean has_earphone;
        // A missing state extra defaults to 0 and so reads as unplugged; any nonzero value, such
        // as 1 from the adb example above, reads as plugged.
        if (state == 0) {
            has_earphone = false;
        } else {
            has_earphone = true;
        }
        intent.getStringExtra("name");
        boolean has_microphone = intent.getIntExtra("microphone", 0) != 0;
        String message = String.format("耳机插入: %b, 有麦克风: %b", has_earphone, has_microphone);
        EMLog.d("HeadsetReceiver", message);
    }

}
