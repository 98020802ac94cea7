/*
 * Builds and immediately shows an AlertDialog. Every shorter overload fills the missing values
 * with null and ends in the seven-argument method, which is the only one that creates the dialog.
 * Button labels fall back to string resources, and the title bar is removed whenever no title text
 * is given.
 */
package com.iflytek.core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;

import com.iflytek.core.R;

/**
 * 通知对话框类工具
 * 
 */
public class AlertUtils {

    /** 不允许直接创建该类工具对象 */
    private AlertUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 显示警告对话框
     * 
     * @param context
     *            上下文
     * @param content
     * @return
     */
    public static AlertDialog showAlertDialog(Context context, String content) {
        return showAlertDialog(context, content, null);
    }

    /**
     * 显示警告对话框
     * 
     * @param context
     * @param content
     * @param listener
     * @return
     */
    public static AlertDialog showAlertDialog(Context context, String content, DialogInterface.OnClickListener listener) {
        return showAlertDialog(context, null, content, null, null, listener);
    }

    /**
     * 显示警告对话框
     * 
     * @param context
     * @param title
     * @param content
     * @param listener
     * @return
     */
    public static AlertDialog showAlertDialog(Context context, String title, String content, String ok, String cancel,
            DialogInterface.OnClickListener listener) {
        return showAlertDialog(context, title, content, ok, cancel, listener, null);
    }

    /**
     * 显示警告对话框
     * 
     * @param context
     * @param title
     * @param content
     * @param listener
     * @return
     */
    public static AlertDialog showAlertDialog(Context context, String title, String content, String ok, String cancel,
            DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener2) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        if (title != null) {
            build.setTitle(title);
        }
        if (content != null) {
            build.setMessage(content);
        }

        // A null or empty label falls back to the R.string.ok or R.string.cancel resource, so both
        // buttons always have text.
        if (TextUtils.isEmpty(ok)) {
            ok = context.getString(R.string.ok);
        }
        if (TextUtils.isEmpty(cancel)) {
            cancel = context.getString(R.string.cancel);
        }

        // With no listener, a single negative button labelled with the ok text is shown, and it
        // only dismisses the dialog. With a listener, ok is positive and calls listener, and
        // cancel is negative and calls listener2, which may be null and then only dismisses.
        if (listener == null) {
            build.setNegativeButton(ok, null);
        } else {
            build.setPositiveButton(ok, listener);
            build.setNegativeButton(cancel, listener2);
        }

        AlertDialog dialog = build.create();
        // requestFeature must run before the window content is installed, which show() does, so
        // this has to come before show(). An empty but non-null title also lands here.
        if (TextUtils.isEmpty(title)) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.show();
        return dialog;
    }
}
