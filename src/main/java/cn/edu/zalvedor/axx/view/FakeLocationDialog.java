/*
 * Dialog with a message and a single positive action, built from dialog_fake_location. Text from
 * setMsg and setPosTv is copied into the views only in onCreate, so both must be set before the
 * dialog is first shown. Tapping the action calls the listener if one is set; the dialog does not
 * dismiss itself.
 */
package cn.edu.zalvedor.axx.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;

public class FakeLocationDialog extends Dialog {

    private String msg1;
    private String posTvmsg;
    private TextView sport_finish_dialog_msg;
    private TextView sport_finish_dialog_pos_tv;
    public FakeLocationDialog(@NonNull Context context) {
        // A theme id of 0 makes Dialog use the context's default dialog theme.
        this(context,0);
    }

    public FakeLocationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_fake_location);
        initView();

    }

    private void initView() {
        sport_finish_dialog_msg = (TextView)findViewById(R.id.sport_finish_dialog_msg);
        sport_finish_dialog_pos_tv = (TextView)findViewById(R.id.sport_finish_dialog_pos_tv);
        sport_finish_dialog_msg.setText(msg1);
        sport_finish_dialog_pos_tv.setText(posTvmsg);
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


    /**
     * Optional and may be set or replaced at any time, because the click handler reads it on each
     * tap.
     */
    public OnDialogListener onDialogListener;

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public interface OnDialogListener{
        void onPosListener();
    }


}
