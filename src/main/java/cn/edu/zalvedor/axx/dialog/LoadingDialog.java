/*
 * Shows the app's progress layout in a dialog that neither the back key nor an outside touch can
 * close. The caller updates its text through setProgress and must dismiss it itself.
 */
package cn.edu.zalvedor.axx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;

/**
 * 进度提示框（如下载更新）：显示一段进度文字
 */
public class LoadingDialog extends Dialog {

    private final TextView mContent;

    public LoadingDialog(Context context) {
        super(context, R.style.common_dialog_style);
        setContentView(R.layout.dialog_progress);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mContent = (TextView) findViewById(R.id.progress_content);
    }

    public void setProgress(String text) {
        mContent.setText(text);
    }
}
