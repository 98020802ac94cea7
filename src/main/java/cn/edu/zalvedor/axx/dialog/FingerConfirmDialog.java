/*
 * Confirmation dialog with a message and left/right buttons, or only the right one. The message
 * comes from a string or a string resource id given to newInstance. Options set before showing
 * (onlyConfirm, setRightText) are saved to and restored from the instance state Bundle so they
 * survive recreation. onCreateDialog builds the view from those fields; each button click reports
 * to the listener, if any, and dismisses.
 */
package cn.edu.zalvedor.axx.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;

/**
 * The lint check is silenced because of the private constructors; recreation uses the public
 * no-argument one, and onCreate then restores the fields from the Bundle.
 */
@SuppressLint("ValidFragment")
public class FingerConfirmDialog extends MyDialogFragment implements View.OnClickListener {

    /**
     * -1 means no resource id; a non-empty mContent takes precedence over the id.
     */
    private int mContentId = -1;
    private String mContent = "";
    private boolean mOnlyConfirm = false;
    /**
     * Replaces the right button's label only when non-empty.
     */
    String rightText;

    public interface OnClickListener{
        void onLeftClick(View view);
        void onRightClick(View view);
    }

    /**
     * Not saved in the Bundle, so after recreation it is null until set again and clicks only
     * dismiss.
     */
    private OnClickListener mListener = null;

    public FingerConfirmDialog(){
    }

    private FingerConfirmDialog(int id){
        mContentId = id;
    }

    private FingerConfirmDialog(String content){
        mContent = content;
    }

    public static FingerConfirmDialog newInstance(int id){
        return new FingerConfirmDialog(id);
    }

    public static FingerConfirmDialog newInstance(String content){
        return new FingerConfirmDialog(content);
    }

    /**
     * With no text and no id, neither branch in onCreateDialog sets the message, so the layout's
     * own text stays.
     */
    public static FingerConfirmDialog newInstance(){
        return new FingerConfirmDialog("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys and defaults match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mContentId = savedInstanceState.getInt("content_id", -1);
            mContent = savedInstanceState.getString("content", "");
            mOnlyConfirm = savedInstanceState.getBoolean("only_confirm", false);
            rightText = savedInstanceState.getString("right_text");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("content_id", mContentId);
        outState.putString("content", mContent);
        outState.putBoolean("only_confirm", mOnlyConfirm);
        outState.putString("right_text", rightText);
    }

    /**
     * Returns this for chaining; it must be called before onCreateDialog reads the flag, or the
     * left button stays.
     */
    public FingerConfirmDialog onlyConfirm(){
        mOnlyConfirm = true;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Activity activity = getActivity();
        Dialog dialog = new Dialog(activity, R.style.common_dialog_style);
        // Touching outside won't dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_finger_confirm,
                null
        );
        TextView right = ((TextView)convertView.findViewById(R.id.dialog_btn_right));
        if (!TextUtils.isEmpty(rightText)) {
            right.setText(rightText);
        }
        right.setOnClickListener(this);
        if (mOnlyConfirm) {
            convertView.findViewById(R.id.dialog_btn_left).setVisibility(View.GONE);
        } else {
            // The left button gets a click listener only when it is visible.
            convertView.findViewById(R.id.dialog_btn_left).setOnClickListener(this);
        }
        TextView contentView = ((TextView) convertView.findViewById(R.id.confirm_content));
        // Example: newInstance("Delete?") shows that text; newInstance(R.string.x) shows the
        // resource; the string wins if both were set.
        if (TextUtils.isEmpty(mContent)){
            if (mContentId != -1) {
                contentView.setText(mContentId);
            }
        } else {
            contentView.setText(mContent);
        }
        dialog.setContentView(convertView);
        return dialog;
    }

    /**
     * Only takes effect if called before onCreateDialog builds the view.
     */
    public void setRightText(String text) {
        rightText = text;
    }

    public void setOnClickListener(OnClickListener listener){
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Either button notifies the listener first, then dismisses the dialog.
        switch (v.getId()){
            case R.id.dialog_btn_left:
                if (mListener != null) {
                    mListener.onLeftClick(v);
                }
                dismiss();
                break;
            case R.id.dialog_btn_right:
                if (mListener != null) {
                    mListener.onRightClick(v);
                }
                dismiss();
                break;
        }
    }

}
