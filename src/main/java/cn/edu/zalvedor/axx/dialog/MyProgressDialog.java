/*
 * Progress dialog, not dismissed by outside touches, whose message is a string resource id passed
 * to newInstance. The id is saved in the instance state Bundle and read back in onCreateDialog, so
 * a recreated fragment shows the same text.
 */
package cn.edu.zalvedor.axx.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;

/**
 * The lint check is silenced because of the private constructor; recreation uses the public one,
 * and the id comes back from the Bundle.
 */
@SuppressLint("ValidFragment")
public class MyProgressDialog extends MyDialogFragment {

    /**
     * Set only through newInstance or restored state; -1 marks no id given.
     */
    private int mContentId = -1;

    public MyProgressDialog(){
    }

    private MyProgressDialog(int id){
        mContentId = id;
    }

    public static MyProgressDialog newInstance(int id){
        MyProgressDialog dialog = new MyProgressDialog(id);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Restored here rather than in onCreate, just before the id is used.
        if (savedInstanceState != null) {
            mContentId = savedInstanceState.getInt("content_id", -1);
        }
        Activity activity = getActivity();
        Dialog dialog = new Dialog(activity, R.style.common_dialog_style);
        dialog.setCanceledOnTouchOutside(false);
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_progress,
                null
        );
        TextView contentView = ((TextView) convertView.findViewById(R.id.progress_content));
        // setText(int) treats the value as a string resource id, not as a number to display.
        contentView.setText(mContentId);
        dialog.setContentView(convertView);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("content_id", mContentId);
    }

}
