/*
 * A non-cancelable dialog with a close icon and an OK button, centred and sized to 85% of the
 * screen width. The close icon dismisses the dialog. OK only calls the supplied confirm() callback
 * and leaves the dialog open, so the caller decides when to dismiss it. Because Back and outside
 * touches are disabled, those two buttons or the caller are the only ways to react.
 */
package com.iflytek.practicemanage.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.iflytek.practicemanage.R;

public class VersionDialog extends Dialog {
    private View contentView;
    private ImageView cancel;
    private Button ok;

    /**
     * Invoked when OK is pressed; the dialog stays visible unless the implementation dismisses it.
     */
    public interface ButtonOnclick{
        void confirm();
    }

    public VersionDialog(@NonNull final Activity context, final ButtonOnclick listerClick) {
        super(context, R.style.CustomProgressDialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_version,null);
        cancel=(ImageView) contentView.findViewById(R.id.cancel);
        ok=(Button) contentView.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listerClick is used directly, so passing null makes an OK tap throw.
                listerClick.confirm();
            }
        });
        setContentView(contentView);
        showDialogStyle(context);
        // Together with the next line, this blocks closing through the Back key or a tap outside
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 对话框居中，宽度为屏幕宽度的85%
     */
    private void showDialogStyle(Activity context) {
        // If the window is null, the exception is logged and the dialog keeps its default width
        // and gravity.
        try {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            // For example, a display 1080 px wide gives (int)(1080 × 0.85) = 918 px.
            lp.width = (int) (getWindowWidth(context) * 0.85f); // 宽度
            dialogWindow.setAttributes(lp);
        } catch (NullPointerException e) {
            Log.e("异常", "空指针异常");
        }
    }

   /**
    * Reads the default display's metrics through the activity and returns the width in pixels.
    */
   private int getWindowWidth(Activity context){
       DisplayMetrics metrics = new DisplayMetrics();
       context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
       return metrics.widthPixels;
   }

}
