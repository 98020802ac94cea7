/*
 * Shows a non-cancelable dialog with a looping loading animation and a message, and closes it
 * itself on timeout. show() schedules a timeout message; if it fires, onError swaps in the error
 * icon and text, then schedules a close two seconds later, and dismiss() cancels both. One shared
 * instance comes from getInstance and is released by progressbarDismiss, though callers can also
 * construct their own.
 */
package com.iflytek.practicemanage.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.practicemanage.R;

public class IProgressDialog {
    private Dialog dialog;
    private TextView textView;
    private ImageView imageView;
    private AnimationDrawable animaition;
    private String mContent;
    /**
     * Milliseconds from show() until the timeout message arrives.
     */
    private int mTimeOut;
    /**
     * Shared instance; after progressbarDismiss it is null and the next getInstance builds a new
     * dialog.
     */
    private static IProgressDialog lyProgressDialog;
    public IProgressDialog(Context mContext, String content, int timeOut) {
        dialog = new Dialog(mContext, R.style.CustomProgressDialog);
        dialog.setCancelable(false);
        View view =  LayoutInflater.from(mContext).inflate(R.layout.iflytek_dialog_progress, (ViewGroup) null);
        textView = (TextView) view.findViewById(R.id.progressDialog_text);
        imageView = (ImageView) view.findViewById(R.id.progressDialog_image);
        imageView.setBackgroundResource(R.drawable.loading_white);
        mTimeOut = timeOut;
        mContent = content;
        animaition = (AnimationDrawable) imageView.getBackground();
        textView.setText(content);
        animaition.setOneShot(false);
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
        dialog.setContentView(view);
    }


    /**
     * The context is used only on the first call; later calls return the same dialog, with empty
     * text and a 120000 ms (two minute) timeout, until progressbarDismiss clears it.
     */
    public static IProgressDialog getInstance(Context mContext) {
        if (lyProgressDialog == null) {
            lyProgressDialog = new IProgressDialog(mContext, "", 120000);
        }
        return lyProgressDialog;
    }

    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                // Scheduled only when the dialog was hidden, so calling show() again while visible
                // does not restart the timeout.
                handler.sendEmptyMessageDelayed(0, mTimeOut);
                // Resets the loading image and text because onError may have replaced them during
                // an earlier show.
                imageView.setBackgroundResource(R.drawable.loading_white);
                animaition = (AnimationDrawable) imageView.getBackground();
                textView.setText(mContent);
                animaition.setOneShot(false);
                dialog.show();
                if (!animaition.isRunning()) {
                    animaition.start();
                }
            }
        }
    }

    public void onError(String errorMsg) {
        if (animaition.isRunning()) {
            animaition.stop();
        }
        this.handler.removeMessages(0);
        imageView.setBackgroundResource(R.drawable.error_icon);
        textView.setText(errorMsg);
        // Message 1 closes the dialog after 2000 ms so the error stays readable.
        this.handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * Takes effect on the next show(), which writes mContent into the text view.
     */
    public void setContent(String content){
        mContent = content;
    }
    /**
     * Acts on the shared instance, not on this one, and always clears the shared reference.
     */
    public void progressbarDismiss() {
        if (lyProgressDialog != null) {
            if (lyProgressDialog.isShow()){
                lyProgressDialog.dismiss();
            }
        }
        lyProgressDialog = null;
    }
    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                // Cancels the pending timeout and the pending close after an error, so neither
                // reaches a dialog shown again later.
                handler.removeMessages(0);
                handler.removeMessages(1);
                if (animaition.isRunning()) {
                    animaition.stop();
                }
                dialog.dismiss();
            }
        }
    }

    public boolean isShow() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the dialog, which must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onError("请求超时");
                    break;
                case 1:
                    dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };


}
