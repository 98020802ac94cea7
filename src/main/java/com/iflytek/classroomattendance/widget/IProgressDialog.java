/*
 * A non-cancelable progress dialog with an animated loading image, a text line and a timeout. show
 * schedules message 0 after mTimeOut ms; if it fires, onError swaps in the error icon and "请求超时"
 * and schedules message 1, which dismisses the dialog two seconds later. dismiss removes both
 * pending messages, so a stale timer cannot act on a later show. getInstance lazily builds one
 * static instance with empty text and a 120 s timeout, tied to the first context passed;
 * progressbarDismiss closes and clears it so the next getInstance builds a new one.
 */
package com.iflytek.classroomattendance.widget;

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

import com.iflytek.classroomattendance.R;

public class IProgressDialog {
    private Dialog dialog;
    private TextView textView;
    private ImageView imageView;
    private AnimationDrawable animaition;
    private String mContent;
    private int mTimeOut;
    private static IProgressDialog lyProgressDialog;

    public IProgressDialog(Context context, String content, int timeOut) {
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.iflytek_dialog_progress, (ViewGroup) null);

        textView= (TextView) view.findViewById(R.id.progressDialog_text);
        imageView= (ImageView) view.findViewById(R.id.progressDialog_image);
        imageView.setBackgroundResource(R.drawable.loading_white);
        mTimeOut = timeOut;
        mContent = content;
        // The cast depends on loading_white, set just above, being an animation drawable.
        animaition= (AnimationDrawable) imageView.getBackground();
        textView.setText(content);
        animaition.setOneShot(false);

        if (animaition.isRunning()){
            animaition.stop();
        }

        animaition.start();

        dialog.setContentView(view);
    }

    public static IProgressDialog getInstance(Context context) {
        if (lyProgressDialog == null) {
            // 120 * 1000 = 120000 ms, i.e. two minutes before the timeout message fires.
            lyProgressDialog = new IProgressDialog(context, "", 120 * 1000);
        }
        return lyProgressDialog;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            // The timeout is scheduled only when the dialog is not already showing, so repeated
            // show calls do not stack timers.
            handler.sendEmptyMessageDelayed(0, mTimeOut);
            // The image and text are reset because onError may have replaced them with the error
            // icon and message.
            imageView.setBackgroundResource(R.drawable.loading_white);
            animaition= (AnimationDrawable) imageView.getBackground();
            textView.setText(mContent);
            animaition.setOneShot(false);
            dialog.show();
            if(!animaition.isRunning()){
                animaition.start();
            }

        }
    }

    public void onError(String errorMsg) {
        if (animaition.isRunning()) {
            animaition.stop();
        }
        // The pending timeout is removed so it cannot fire a second time, then the close is
        // scheduled for 2000 ms later.
        handler.removeMessages(0);
        imageView.setBackgroundResource(R.drawable.error_icon);
        textView.setText(errorMsg);
        handler.sendEmptyMessageDelayed(1, 2 * 1000);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            handler.removeMessages(0);
            handler.removeMessages(1);
            if(animaition.isRunning()){
                animaition.stop();
            }

            dialog.dismiss();
        }
    }

    public void setContent(String mContent) {
        // Takes effect on the next show, which is where mContent is copied into the text view.
        this.mContent = mContent;
    }

    public boolean isShow() {
        if (dialog != null) {
            return dialog.isShowing();
        }

        return false;
    }


    public void progressbarDismiss() {
        if (lyProgressDialog!=null&&lyProgressDialog.isShow()){
            lyProgressDialog.dismiss();
        }

        // Cleared even when nothing was showing, so the next getInstance always creates a new
        // dialog.
        lyProgressDialog = null;
    }

    /**
     * A Handler built with no Looper binds to the creating thread's looper, so this class must be
     * constructed on a thread that has one.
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
