/*
 * Two-button confirmation dialog built from sport_finish_dialog, with a message plus negative and
 * positive text views. setMsg, setNegTv and setPosTv only store strings, which onCreate copies
 * into the views once. They must therefore be called before the first show, and later changes do
 * not reach the screen. Each tap goes to the matching OnDialogListener method, and dismissing is
 * left to the listener.
 */
package cn.edu.zalvedor.axx.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;

public class FinishDailog extends Dialog {

    private String msg1;
    private String negTvmsg;
    private String posTvmsg;
    private TextView sport_finish_dialog_msg;
    private TextView sport_finish_dialog_neg_tv;
    private TextView sport_finish_dialog_pos_tv;
    public FinishDailog(@NonNull Context context) {
        // Theme 0 falls back to the context's default dialog theme.
        this(context,0);
    }

    public FinishDailog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sport_finish_dialog);
        initView();

    }

    private void initView() {
        sport_finish_dialog_msg = (TextView)findViewById(R.id.sport_finish_dialog_msg);
        sport_finish_dialog_neg_tv = (TextView)findViewById(R.id.sport_finish_dialog_neg_tv);
        sport_finish_dialog_pos_tv = (TextView)findViewById(R.id.sport_finish_dialog_pos_tv);
        sport_finish_dialog_msg.setText(msg1);
        sport_finish_dialog_neg_tv.setText(negTvmsg);
        sport_finish_dialog_pos_tv.setText(posTvmsg);
        // With no listener set, taps on either action do nothing.
        sport_finish_dialog_neg_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(onDialogListener != null){
                  onDialogListener.onNegListener();
              }
            }
        });
        sport_finish_dialog_pos_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDialogListener != null){
                    onDialogListener.onPosListener();
                }
            }
        });

    }



    public void setMsg(String msg1) {
        this.msg1 = msg1;
    }

    public void setPosTv(String posTvMsg) {
        this.posTvmsg = posTvMsg;
    }

    public void setNegTv(String negTvMsg) {
        this.negTvmsg = negTvMsg;
    }

    /**
     * Read at click time, so it can be set even after the dialog is shown.
     */
    public OnDialogListener onDialogListener;

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    /**
     * onNegListener fires for the negative text view and onPosListener for the positive one.
     */
    public interface OnDialogListener{
        void onNegListener();
        void onPosListener();
    }


}
