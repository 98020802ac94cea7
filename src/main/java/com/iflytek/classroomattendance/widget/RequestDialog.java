/*
 * A non-cancelable loading dialog with a transparent window and an animated GIF loaded by Glide.
 * The static show and dismis methods manage one shared instance. dismis closes the dialog and
 * clears the instance, so the next show builds a fresh one.
 */
package com.iflytek.classroomattendance.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.classroomattendance.R;

public class RequestDialog extends Dialog {

    private static RequestDialog requestDialog;

    public RequestDialog(@NonNull Context context) {
        super(context);
        initView();
    }
    private void initView(){
        // The window background is made transparent so only the layout's content is visible around
        // the GIF.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        setContentView(R.layout.dialog_request);
        ImageView progressDrawable=findViewById(R.id.progress_drawable);
        // asGif makes Glide decode the resource as an animated GIF so it plays rather than showing
        // one frame.
        Glide.with(getContext()).asGif().load(R.drawable.request_loading).into(progressDrawable);
    }

    public static void show(Activity activity){
        // Reused across calls. It stays tied to the activity that created it and is rebuilt when
        // another activity calls show.
        if (requestDialog==null || requestDialog.getOwnerActivity()!=activity){
            requestDialog=new RequestDialog(activity);
            requestDialog.setOwnerActivity(activity);
        }
        requestDialog.show();
    }
    public static void dismis(){
        if (requestDialog!=null){
            requestDialog.dismiss();
        }
        // Cleared even when it was already null, so the next show always creates a new dialog.
        requestDialog=null;
    }
}
