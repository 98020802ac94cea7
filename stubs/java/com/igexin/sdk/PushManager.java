// Stand-in for the Getui push SDK: the push client. There is no push server; the alias bound to
// this device is kept in the app's SharedPreferences, so binding, re-binding and unbinding can be
// seen.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "com.igexin.sdk.standin";
    private volatile Class<?> pushService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Starts push with the app's own push service. */
    public void initialize(Context context, Class<?> userPushService) {
        if (context != null) pushService = userPushService;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushService != null;
    }

    /** The push service given at initialisation, or null before it. */
    public Class<?> getPushService() {
        return pushService;
    }

    /** Binds the alias to this device's client id; false for an empty alias. */
    public boolean bindAlias(Context context, String alias) {
        if (context == null || alias == null || alias.trim().isEmpty()) return false;
        prefs(context).edit().putString("alias", alias).apply();
        return true;
    }

    /** Unbinds the alias if this device holds it; false otherwise. */
    public boolean unBindAlias(Context context, String alias, boolean isSeff) {
        if (context == null || alias == null) return false;
        SharedPreferences p = prefs(context);
        if (!alias.equals(p.getString("alias", null))) return false;
        p.edit().remove("alias").apply();
        return true;
    }

    /** The alias bound to this device, or null. */
    public String getBoundAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    public String getClientid(Context context) {
        SharedPreferences p = prefs(context);
        String id = p.getString("cid", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("cid", id).apply();
        }
        return id;
    }
}
