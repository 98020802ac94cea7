/*
 * A BroadcastReceiver that, for each delivered intent, reads its extras bundle and then returns
 * without using it.
 */
package cn.edu.zalvedor.axx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageRemindReceiver extends BroadcastReceiver {
    private final static String TAG = "chitin";

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras();
    }
}
