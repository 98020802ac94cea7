/*
 * Shows a non-cancelable loading dialog with an animated GIF through static show and dismis calls
 * on one shared instance.
 */
package com.iflytek.practicemanage.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.practicemanage.R;

/**
 * One shared dialog, bound to the Activity passed on first show(); later Activities reuse it until
 * dismis() clears it or that Activity finishes.
 */
public class RequestDialog extends Dialog {
    private static RequestDialog requestDialog;

    public RequestDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // A transparent window background leaves only the layout's content visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The back key cannot close it.
        setCancelable(false);
        setContentView(R.layout.dialog_request);
        ImageView imageView = (ImageView) findViewById(R.id.progress_drawable);
        Glide.with(getContext())
                .asGif()
                .load(R.mipmap.request_loading)
                .into(imageView);
    }

    /**
     * Builds a new dialog when there is none, its Activity is unknown, or that Activity is
     * finishing, so it is not shown on a window that is going away.
     */
    public static void show(Activity activity){
        if (requestDialog == null || requestDialog.getOwnerActivity() == null
                || requestDialog.getOwnerActivity().isFinishing()){
            requestDialog = new RequestDialog(activity);
            requestDialog.setOwnerActivity(activity);
        }
        requestDialog.show();
    }

    public static void dismis(){
        if (requestDialog != null){
            if (requestDialog.isShowing()){
                requestDialog.dismiss();
            }
        }
        // Cleared even when not showing, so the next show() builds a new dialog.
        requestDialog = null;
    }
}
