/*
 * Stores single string, int and boolean values in one private SharedPreferences file, looking the
 * file up through the given context on each call. Missing keys read back as "", 0 or false, so a
 * caller cannot tell an unset key from a stored default value. Writes use apply(), which updates
 * the in-memory values at once and saves them to disk in the background.
 */
package com.iflytek.global_lib.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values shared by the app and its modules (tokens, the user), kept in one preference file.
 */
public class GlobalPreference {
    private static final String PREFERENCE_NAME = "global_preference";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
