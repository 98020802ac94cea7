/*
 * Reports whether the device has a connected active network, asking the connectivity service
 * through the application context.
 */
package com.iflytek.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private NetworkUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationUtils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no default network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
