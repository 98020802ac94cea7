/*
 * Provides double-back-to-exit through a singleton that remembers the last back press. A separate
 * static click throttle keeps one timestamp that is shared by every caller.
 */
package cn.edu.zalvedor.axx.util;

import android.app.Activity;

import com.iflytek.core.base.ActivityHelper;
import com.iflytek.core.utils.ToastUtils;

/**
 * 退出应用：两次返回键之间不超过2秒才退出；防止快速重复点击
 */
public class ExitUtil {
    private static final long EXIT_INTERVAL = 2000;
    private static ExitUtil instance;
    private static long lastClickTime;
    private long lastBackTime;

    private ExitUtil() {
    }

    public static synchronized ExitUtil getInstance() {
        if (instance == null) {
            instance = new ExitUtil();
        }
        return instance;
    }

    /**
     * 第一次提示“再按一次退出”，2秒内再按则结束全部页面
     */
    public void exitShowToast(Activity activity) {
        long now = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast; a second press at 11500 ms (1500 ≤ 2000)
        // quits; a second press at 12500 ms would only show the toast again.
        if (now - lastBackTime > EXIT_INTERVAL) {
            lastBackTime = now;
            ToastUtils.showShort("再按一次退出程序");
        } else {
            // The reset makes the press after a quit count as a first press again.
            lastBackTime = 0;
            ActivityHelper.getInstance().quit();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 距上一次点击不超过 interval 毫秒时返回 true
     */
    public static boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        long delta = now - lastClickTime;
        // The timestamp moves on every call, including calls that return true. The first call
        // compares against 0, so the delta is huge and the method returns false. Calls within the
        // same millisecond give a delta of 0, which also returns false.
        lastClickTime = now;
        return delta > 0 && delta < interval;
    }
}
