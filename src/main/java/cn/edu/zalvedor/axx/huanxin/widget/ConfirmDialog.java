/*
 * Dialog fragment that shows a message from either a string or a string resource, with a right
 * button and an optional left button. A click on either button calls the listener if one is set
 * and then dismisses. Callers build it through newInstance and may chain onlyConfirm, setRightText
 * and setOnClickListener before it is shown, since onCreateDialog reads these fields once when it
 * builds the view.
 */
package cn.edu.zalvedor.axx.huanxin.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.dialog.MyDialogFragment;

/**
 * The fragment keeps its arguments in fields set by private constructors, not in a Bundle. They
 * are saved with the instance state and restored if the system recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class ConfirmDialog extends MyDialogFragment implements View.OnClickListener {
    /**
     * Label for the right button; null or empty shows the ensure string resource.
     */
    String rightText;

    public interface OnClickListener{
        void onLeftClick(View view);
        void onRightClick(View view);
    }

    /**
     * -1 means no resource; it is only read when mContent is empty.
     */
    private int mContentId = -1;
    private String mContent = "";
    private boolean mOnlyConfirm = false;
    /**
     * Not kept in the saved state, so after recreation it is null until set again and clicks only
     * dismiss.
     */
    private OnClickListener mListener = null;

    /**
     * Used when the system recreates the fragment; the fields are then filled from the saved
     * Bundle in onCreate.
     */
    public ConfirmDialog() {
    }

    private ConfirmDialog(int contentId) {
        mContentId = contentId;
    }

    private ConfirmDialog(String content) {
        mContent = content;
    }

    public static ConfirmDialog newInstance(int contentId) {
        return new ConfirmDialog(contentId);
    }

    public static ConfirmDialog newInstance(String content) {
        return new ConfirmDialog(content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mContentId = savedInstanceState.getInt("confirm_content_id", -1);
            mContent = savedInstanceState.getString("confirm_content", "");
            mOnlyConfirm = savedInstanceState.getBoolean("confirm_only_confirm", false);
            rightText = savedInstanceState.getString("confirm_right_text");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("confirm_content_id", mContentId);
        outState.putString("confirm_content", mContent);
        outState.putBoolean("confirm_only_confirm", mOnlyConfirm);
        outState.putString("confirm_right_text", rightText);
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    public ConfirmDialog onlyConfirm() {
        mOnlyConfirm = true;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base result is not used; a new Dialog with the common style is built instead.
        super.onCreateDialog(savedInstanceState);
        Activity activity = getActivity();
        final Dialog dialog = new Dialog(activity, R.style.common_dialog_style);
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        final View convertView = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm, null);
        TextView right = (TextView) convertView.findViewById(R.id.dialog_btn_right);
        if (TextUtils.isEmpty(rightText)){
            right.setText(R.string.ensure);
        }else{
            right.setText(rightText);
        }
        right.setOnClickListener(this);
        // In confirm-only mode the left button is hidden and gets no click handler, so only
        // onRightClick can fire.
        if (mOnlyConfirm) {
            convertView.findViewById(R.id.dialog_btn_left).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.dialog_btn_left).setOnClickListener(this);
        }

        TextView contentView = (TextView) convertView.findViewById(R.id.confirm_content);
        // A non-empty string wins over the resource id, so one of the two must be supplied for
        // setText to have valid text.
        if (TextUtils.isEmpty(mContent)){
            contentView.setText(mContentId);
        }else{
            contentView.setText(mContent);
        }


        dialog.setContentView(convertView);
        return dialog;
    }

    public void setRightText(String text){
        rightText = text;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Buttons are told apart by view id; any other id does nothing and leaves the dialog open.
        if (viewId == R.id.dialog_btn_left) {
            if (mListener != null) {
                mListener.onLeftClick(v);
            }
            dismiss();
        } else if (viewId == R.id.dialog_btn_right) {
            if (mListener != null) {
                mListener.onRightClick(v);
            }
            dismiss();
        }
    }

}
