/*
 * Shows a modal, non-cancelable loading dialog with a looping animation and a text, shared through
 * a static instance. show() arms a timeout message on the internal Handler. If dismiss() does not
 * cancel that message first, the Handler switches the dialog to an error state via onError, which
 * then arms a second message that dismisses it 2000 ms later. With the default 120000 ms timeout,
 * an unattended dialog closes about 122000 ms after show().
 */
package cn.edu.zalvedor.axx.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;

/**
 * 进度条弹窗,可设置进度条的显示文字,默认120s后超时
 *
 */
public class IProgressDialog {
    private Dialog dialog;
    private TextView textView;
    private ImageView imageView;
    private AnimationDrawable animaition;
    private int mTimeOut;
    private String mContent;
    private Context mContext;

    /**
     * Shared instance, created lazily by getInstance, rebuilt there when its activity is
     * finishing, and cleared by progressbarDismiss.
     */
    private static IProgressDialog lyProgressDialog;

    /**
     * Builds the dialog and starts its animation at once, but nothing is visible until show() is
     * called.
     */
    public IProgressDialog(Context context, String content, int timeOut) {
        mContext = context;
        dialog = new Dialog(context, R.style.CustomProgressDialog);

        dialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.iflytek_dialog_progress, null);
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
     * The first caller's context is kept until that activity is finishing; otherwise later
     * contexts are ignored. It starts with empty text and a timeout of 120 * 1000 = 120000 ms.
     */
    public static IProgressDialog getInstance(Context context) {
        if (lyProgressDialog != null && lyProgressDialog.mContext instanceof Activity
                && ((Activity) lyProgressDialog.mContext).isFinishing()) {
            lyProgressDialog.handler.removeCallbacksAndMessages(null);
            lyProgressDialog = null;
        }
        if (lyProgressDialog == null) {
            lyProgressDialog = new IProgressDialog(context, "", 120 * 1000);
        }
        return lyProgressDialog;
    }

    public void show() {
        // Calling show() on a dialog that is already showing does nothing, so the timeout is not
        // re-armed.
        if (dialog != null && !dialog.isShowing()) {
            // Cancels a pending dismissal left by an earlier onError, then restores the loading
            // image and the mContent text that onError may have replaced.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(0, mTimeOut);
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

    /**
     * 展现出现错误的报错界面
     */
    public void onError(String errorMsg) {

        // Removing message 0 keeps the timeout from re-entering onError. The dialog stays up with
        // the error icon and message until message 1 dismisses it.
        if (animaition.isRunning()) {
            animaition.stop();
        }
        handler.removeMessages(0);
        imageView.setBackgroundResource(R.mipmap.error_icon);
        textView.setText(errorMsg);
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            handler.removeMessages(0);
            if (animaition.isRunning()) {
                animaition.stop();
            }
            dialog.dismiss();
        }
    }

    /**
     * Only show() reads this value, so the new text appears at the next show and not on a dialog
     * that is already showing.
     */
    public void setContent(String content) {
        this.mContent = content;
    }

    public boolean isShow() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * Acts on the static shared instance rather than on this object, then clears it so the next
     * getInstance builds a new dialog.
     */
    public void progressbarDismiss() {
        if (lyProgressDialog != null && lyProgressDialog.isShow()) {
            lyProgressDialog.dismiss();
        }
        lyProgressDialog = null;
    }

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the instance. Message 0 is the timeout and message 1 is the delayed dismissal.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onError("请求超时");
                    break;
                case 1:
                    dismiss();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
