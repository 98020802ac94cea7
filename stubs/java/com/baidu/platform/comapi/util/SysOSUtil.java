// Stand-in for the Baidu Map SDK's system info helper (com.baidu.platform.comapi.util): screen
// density from the display metrics (of the context given to init, else the system's).
package com.baidu.platform.comapi.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class SysOSUtil {
    private static final SysOSUtil INSTANCE = new SysOSUtil();
    private DisplayMetrics metrics;

    public static SysOSUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    private DisplayMetrics metrics() {
        return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
    }

    public int getDensityDPI() {
        return metrics().densityDpi;
    }

    public float getDensity() {
        return metrics().density;
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }
}
