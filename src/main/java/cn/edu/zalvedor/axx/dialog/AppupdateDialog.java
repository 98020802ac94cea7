/*
 * Builds and shows an update prompt as a platform AlertDialog from a message and two callbacks
 * stored beforehand. updateMsg, and setNoCancelBtn for a forced update, must be called before
 * show, because show reads the fields only while building. Each show builds a new dialog and keeps
 * only the latest one for dismiss.
 */
package cn.edu.zalvedor.axx.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 版本更新提示：显示更新说明，“立即更新”执行 ok，“以后再说”执行 cancel；强制更新时没有取消按钮且不可关闭
 */
public class AppupdateDialog {

    private final Context mContext;
    private String mMessage;
    private Runnable mOk;
    private Runnable mCancel;
    private boolean mNoCancel;
    private AlertDialog mDialog;

    public AppupdateDialog(Context context) {
        mContext = context;
    }

    public void updateMsg(String message, Runnable ok, Runnable cancel) {
        mMessage = message;
        mOk = ok;
        mCancel = cancel;
    }

    /** 强制更新：不显示取消按钮，返回键和点击外部都不能关闭 */
    public void setNoCancelBtn() {
        mNoCancel = true;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(mMessage)
                .setCancelable(!mNoCancel)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOk != null) {
                            mOk.run();
                        }
                    }
                });
        if (!mNoCancel) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCancel != null) {
                        mCancel.run();
                    }
                }
            });
        }
        mDialog = builder.create();
        if (!mNoCancel) {
            // Closing the prompt with the back key runs the same cancel callback as the negative
            // button, so dismissing it counts as postponing the update.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mCancel != null) {
                        mCancel.run();
                    }
                }
            });
        }
        // Outside touches never close the prompt, even when it is cancelable, so only a button or,
        // when not forced, the back key ends it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
