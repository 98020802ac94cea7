/*
 * Shows a fixed, non-dismissible dialog with a message line, a numeric progress bar and an
 * optional cancel button. Its width is set to 80% of the screen. Tapping cancel only calls the
 * listener, so the caller decides whether to stop the work and dismiss the dialog.
 */
package com.iflytek.practicemanage.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.iflytek.practicemanage.R;

/**
 * 下载弹窗
 */

public class DownLoadDialog extends Dialog{

    private View contentView;
    private TextView progressTv;
    private TextView cancelTv;
    private ImageView centerLine;
    private NumberProgressBar numberProgressBar;


    /**
     * Takes an Activity, not a plain Context, because the width calculation reads the activity's
     * window manager.
     */
    public DownLoadDialog(Activity context, final OnUploadCancelListener listener){
        //创建Dialog并设置样式主题
        super(context, R.style.CustomProgressDialog);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_download, null);

        progressTv = (TextView) contentView.findViewById(R.id.progressTv);
        cancelTv = (TextView) contentView.findViewById(R.id.cancelTv);
        centerLine = (ImageView) contentView.findViewById(R.id.centerLine);
        numberProgressBar = (NumberProgressBar) contentView.findViewById(R.id.number_progress_bar);

        //取消按钮点击回调
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the cancel button does nothing, because tapping it never
                // dismisses the dialog by itself.
                if (listener != null) {
                    listener.OnUploadCanceled();
                }
            }
        });

        //设置Dialog内容界面
        setContentView(contentView);

        //设置Dialog样式
        showDialogStyle(context);
        //设置为不可取消
        setCancelable(false);
        // Together with setCancelable(false), back presses and outside taps cannot close the
        // dialog, so only code can dismiss it.
        setCanceledOnTouchOutside(false);
    }


    /**
     *  设置Dialog宽度、位置
     */
    private void showDialogStyle(Activity context) {
        try {
            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);

            // On a screen 1080 px wide this gives 864 px; the height keeps whatever the style and
            // layout set.
            lp.width = (int) (getWindowWidth(context) * 0.8f); // 宽度，跟随屏幕走
            dialogWindow.setAttributes(lp);

        } catch (NullPointerException e) {
            Log.e("异常", "空指针异常");
        }
    }


    /**
     * 获取屏幕的宽度
     */
    private int getWindowWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }


    /**
     * 设置显示文字
     */
    public void setTitleTv(String titleStr){
        progressTv.setText(titleStr);
    }

    /**
     * 设置进度
     */
    public void setProgress(int progressNumber){
        // Passes the value straight to the progress bar, so its range is the bar's own maximum.
        numberProgressBar.setProgress(progressNumber);
    }



    /**
     * 为true时隐藏取消按钮
     */
    public void setCancelbleIn(boolean is) {
        // Passing false does nothing, so once hidden the button and divider stay hidden for this
        // dialog.
        if (is) {
            centerLine.setVisibility(View.GONE);
            cancelTv.setVisibility(View.GONE);
        }

    }

    public interface OnUploadCancelListener {
        void OnUploadCanceled();
    }

}
