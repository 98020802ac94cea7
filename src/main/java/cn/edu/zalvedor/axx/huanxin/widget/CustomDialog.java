/*
 * Plain Dialog showing a message with ensure and cancel buttons. Each button dismisses the dialog
 * first and then calls the matching listener method. The layout is set in onCreate, so the views
 * exist only once the dialog is shown.
 */
package cn.edu.zalvedor.axx.huanxin.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;

public class CustomDialog extends Dialog {

    private String mTitle;
    private CustomDialogListener mListener;
    private CustomDialog dialog;
    private Context mContext;

    public interface CustomDialogListener {
        void onCancelListener();

        void onEnsureListener();
    }

    public CustomDialog(@NonNull Context context, String title, CustomDialogListener listener) {
        super(context);
        this.mTitle = title;
        this.mContext = context;
        this.mListener = listener;
        // The dialog field is this same instance, used by the anonymous click handlers below.
        this.dialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        TextView content = findViewById(R.id.content);
        TextView ensure = findViewById(R.id.ensureBtn);
        TextView cancel = findViewById(R.id.cancelBtn);
        content.setText(mTitle);
        // Only the two buttons close it; touches outside do not.
        dialog.setCanceledOnTouchOutside(false);
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener is called with no null check, so the constructor needs a non-null
                // listener.
                mListener.onEnsureListener();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mListener.onCancelListener();
            }
        });

    }
}
