/*
 * Reads one meta-data entry from the current application's manifest through the package manager,
 * using the context from ApplicationUtils.
 */
package com.iflytek.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtils {

    private ManifestUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The application's meta-data value for the key, or the default when there is none.
     */
    public static String getMetaDataValue(String key, String defaultValue) {
        Context context = ApplicationUtils.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Non-string values go through String.valueOf, so integer meta-data 5 comes back as
            // "5"; metaData itself is null when the manifest declares none.
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
