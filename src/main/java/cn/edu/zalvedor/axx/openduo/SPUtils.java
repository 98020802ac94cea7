/*
 * Saves and reads a single user id string under one key in the private "openduo-sp" shared
 * preferences.
 */
package cn.edu.zalvedor.axx.openduo;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public static void saveUserId(Context c, String id) {
        SharedPreferences pf = c.getSharedPreferences("openduo-sp",
                Context.MODE_PRIVATE);
        // apply writes to disk in the background but updates the in-memory value at once, so a
        // following getUserId already sees it.
        pf.edit().putString("user-call-id", id).apply();
    }

    public static String getUserId(Context c) {
        SharedPreferences pf = c.getSharedPreferences("openduo-sp",
                Context.MODE_PRIVATE);
        // Returns null if no id was ever saved.
        return pf.getString("user-call-id", null);
    }
}
