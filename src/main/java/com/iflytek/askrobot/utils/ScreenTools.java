package com.iflytek.askrobot.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the device.
 */
public class ScreenTools {

    private final Context mContext;

    private ScreenTools(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * A light object over the context's display metrics; callers may make one per use.
     */
    public static ScreenTools instance(Context context) {
        return new ScreenTools(context);
    }

    private DisplayMetrics metrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Density: pixels per dp.
     */
    public float getRadio() {
        return metrics().density;
    }

    public int dip2px(int dip) {
        return (int) (dip * getRadio() + 0.5f);
    }
}
