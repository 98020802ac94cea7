/*
 * Static getters and setters over one private SharedPreferences file for values not tied to any
 * user. Each getter falls back to a fixed default when the key is absent: "" for strings, 0 for
 * ints and false for booleans. Each setter writes through apply().
 */
package cn.edu.zalvedor.axx.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用默认的本地存储（与用户无关的设置：登录输入的临时值、wifi下更新等）
 */
public class DefaultPreference {
    private static final String PREFERENCE_NAME = "default_preference";

    private static SharedPreferences preferences(Context context) {
        // The file is looked up on every call; Android returns the same cached SharedPreferences
        // instance for the same name.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() makes the new value visible to later reads at once and writes it to disk in the
        // background.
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
