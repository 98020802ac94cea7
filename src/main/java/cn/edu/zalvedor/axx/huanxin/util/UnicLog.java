package cn.edu.zalvedor.axx.huanxin.util;

import android.util.Log;

/**
 * The IM module's log: debug and warning lines under the caller's tag, and cat(msg) for a line
 * under the module's own tag.
 */
public class UnicLog {
    private static final String TAG = "UnicLog";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void cat(String msg) {
        Log.d(TAG, msg);
    }
}
