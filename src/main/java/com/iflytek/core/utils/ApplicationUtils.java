/*
 * Static holder for a Context set once by init. The version getters look up this app's own package
 * through that context. init must run before any getter, since they all dereference sContext.
 */
package com.iflytek.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Holds the application context and reads the app's own package information.
 */
public class ApplicationUtils {
    private static Context sContext;

    private ApplicationUtils() {
        // Throwing here blocks instantiation even through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Context context) {
        // The application context is preferred so no activity is kept alive by the static field.
        // The given context is used only when getApplicationContext returns null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getAppVersionCode() {
        // Returns -1 for the code and "" for the name when the package lookup fails. If init was
        // never called, sContext is null and the lookup throws NullPointerException instead.
        PackageInfo info = getPackageInfo();
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
