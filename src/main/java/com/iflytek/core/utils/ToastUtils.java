/*
 * Each method builds and shows a toast at once with the context from ApplicationUtils, so no
 * activity context is passed in.
 */
package com.iflytek.core.utils;

import android.widget.Toast;

/**
 * Toasts shown with the application context.
 */
public class ToastUtils {

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void showShort(CharSequence text) {
        Toast.makeText(ApplicationUtils.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        // resId names a string resource.
        Toast.makeText(ApplicationUtils.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence text) {
        Toast.makeText(ApplicationUtils.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
