// Stand-in for the Umeng common SDK: configuration. Nothing is sent anywhere; MobclickAgent keeps
// events in memory once the SDK is (pre)initialised.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static volatile boolean logEnabled;
    private static volatile boolean preInitialised;
    private static volatile boolean initialised;
    private static volatile boolean processEvent;
    private static volatile String appKey;
    private static volatile String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return logEnabled;
    }

    public static void preInit(Context context, String key, String ch) {
        if (context == null || key == null || key.isEmpty()) return;
        appKey = key;
        channel = ch;
        preInitialised = true;
        log("preInit " + key + " channel " + ch);
    }

    /**
     * The pushSecret argument is not used here, while the Umeng SDK hands it to its push module.
     */
    public static void init(Context context, String key, String ch, int deviceType, String pushSecret) {
        if (context == null || key == null || key.isEmpty()) return;
        appKey = key;
        channel = ch;
        preInitialised = true;
        initialised = true;
        log("init " + key + " channel " + ch + " device " + deviceType);
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }

    public static boolean getInitStatus() {
        return initialised;
    }

    /** Whether events are taken: after preInit or init. */
    public static boolean isPreInitialised() {
        return preInitialised;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    static void log(String msg) {
        if (logEnabled) Log.i("UMConfigure", msg);
    }
}
