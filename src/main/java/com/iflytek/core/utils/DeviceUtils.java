/*
 * Static device queries through the context held by ApplicationUtils: IMEI, Wi-Fi MAC address and
 * screen size in pixels. Each needs ApplicationUtils.init to have run first. The identifier
 * queries return "" rather than null when a value is unavailable.
 */
package com.iflytek.core.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceUtils {

    private DeviceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) ApplicationUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission, getDeviceId throws SecurityException, which is
            // caught and turned into "". A null id also becomes "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMacAddressByWifiInfo() {
        WifiManager wifi = (WifiManager) ApplicationUtils.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // Returns "" when the Wi-Fi service, its connection info, or the address itself is
        // missing.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static int getScreenWidth() {
        // The width comes from the application resources' DisplayMetrics in pixels, not dp.
        return ApplicationUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ApplicationUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
