/*
 * Wraps an Android Dialog built from the custom_dialog layout and hands button taps to subclasses
 * through three abstract callbacks. Every constructor first calls initView, which creates the
 * dialog and binds all child views. It then shows either the two-button row or the single button,
 * sets the text, and sets title visibility. One shared ItemClickListener routes clicks by view id.
 * The close icon and the back key dismiss the dialog, and the back key also notifies an optional
 * KeyBackListener.
 */
package com.iflytek.askrobot.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.askrobot.R;

public abstract class CustomDialog {

    private TextView tipContent;
    private TextView singleSure;
    private LinearLayout doubleLayout;
    private TextView doubleSure;
    private Dialog dialog;
    private RelativeLayout titleRl;
    private ImageView closeIV;
    private TextView doubleCancle;
    /**
     * This is created during field initialization, before the constructor body calls initView, so
     * it is already non-null when it is attached to the views.
     */
    private ItemClickListener itemClickListener = new ItemClickListener();
    private KeyBackListener keyBackListener;

    /**
     * Two-button form: the single button is hidden, leftText labels the cancel button and
     * rightText the confirm button. isTitleVisible is unboxed, so passing null throws a
     * NullPointerException.
     */
    public CustomDialog(Context context, String tipTxt, String rightText, String leftText, Boolean isTitleVisible) {
        initView(context);
        tipContent.setText(tipTxt);
        singleSure.setVisibility(View.GONE);
        doubleCancle.setText(leftText);
        doubleSure.setText(rightText);
        if (isTitleVisible) {
            titleRl.setVisibility(View.VISIBLE);
        } else {
            titleRl.setVisibility(View.GONE);
        }
    }

    /**
     * Single-button form: the two-button row is hidden and singleText labels the lone confirm
     * button.
     */
    public CustomDialog(Context context, String tipText, String singleText, Boolean isTitleVisible) {
        initView(context);
        doubleLayout.setVisibility(View.GONE);
        tipContent.setText(tipText);
        singleSure.setText(singleText);
        if (isTitleVisible) {
            titleRl.setVisibility(View.VISIBLE);
        } else {
            titleRl.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the single-button form, but takes a SpannableString so the tip can carry styled
     * spans.
     */
    public CustomDialog(Context context, SpannableString tipText, String singleText, Boolean isTitleVisible) {
        initView(context);
        doubleLayout.setVisibility(View.GONE);
        tipContent.setText(tipText);
        singleSure.setText(singleText);
        if (isTitleVisible) {
            titleRl.setVisibility(View.VISIBLE);
        } else {
            titleRl.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any view field is touched, because each constructor dereferences the views
     * it binds here.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.custom_dialog, null);

        dialog = new Dialog(context, R.style.CustomDialog);
        // Being non-cancelable stops the default back and outside-touch cancel path, so the back
        // key is handled only by the key listener below.
        dialog.setCancelable(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN makes one back press dismiss and notify once,
                // instead of again on the matching ACTION_UP. Returning false leaves the event
                // unconsumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    if(keyBackListener != null){
                        keyBackListener.onKeyBack();
                    }
                }
                return false;
            }
        });

        titleRl = (RelativeLayout) dialogView.findViewById(R.id.custom_dialog_title);
        closeIV = (ImageView) dialogView.findViewById(R.id.custom_dialog_close);
        closeIV.setOnClickListener(itemClickListener);
        singleSure = (TextView) dialogView.findViewById(R.id.custom_dialog_single_sure);
        doubleLayout = (LinearLayout) dialogView.findViewById(R.id.custom_dialog_double);
        tipContent = (TextView) dialogView.findViewById(R.id.custom_dialog_tip);

        singleSure.setOnClickListener(itemClickListener);
        doubleSure = (TextView) dialogView.findViewById(R.id.custom_dialog_double_sure);
        doubleCancle = (TextView) dialogView.findViewById(R.id.custom_dialog_double_cancel);
        doubleCancle.setOnClickListener(itemClickListener);
        doubleSure.setOnClickListener(itemClickListener);

        // The inflated view becomes the dialog's content only after all its children are bound and
        // wired.
        dialog.setContentView(dialogView);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * No null check is needed here because every constructor assigns dialog through initView.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public abstract void onSingleClick();

    public abstract void onDoubleRightClick();

    public abstract void onDoubleLeftClick();

    /**
     * Button clicks only invoke the callbacks and do not dismiss, so a subclass that wants the
     * dialog closed must call dismiss itself. Only the close icon dismisses here, and it fires no
     * callback.
     */
    public class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.custom_dialog_single_sure) {
                onSingleClick();

            } else if (id == R.id.custom_dialog_double_sure) {
                onDoubleRightClick();

            } else if (id == R.id.custom_dialog_double_cancel) {
                onDoubleLeftClick();

            } else if(id == R.id.custom_dialog_close){
                dismiss();
            }
        }
    }

    /**
     * A null argument is ignored and the previous listener is kept. Use unRegisterKeyListener to
     * clear it.
     */
    public void registerKeyListener(KeyBackListener listener) {
        if (listener != null) {
            this.keyBackListener = listener;
        }
    }

    public void unRegisterKeyListener() {
        this.keyBackListener = null;
    }

    public interface KeyBackListener {
        void onKeyBack();
    }


}
