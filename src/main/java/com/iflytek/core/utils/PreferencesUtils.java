/*
 * Both methods open the same private file, core_preferences, on every call, so a value stored by
 * putString is what getString returns.
 */
package com.iflytek.core.utils;

import android.content.Context;

/**
 * Strings kept in the app's shared preferences.
 */
public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "core_preferences";

    private PreferencesUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String getString(Context context, String key) {
        // A key never written returns null.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the values reached storage.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
