/*
 * Shared loading indicator: a non-cancelable dialog with an animated GIF, shown and hidden through
 * static show and dismis so callers such as the audio upload need no reference. A single static
 * instance is kept and rebuilt whenever show is called with a different activity.
 */
package cn.edu.zalvedor.axx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import cn.edu.zalvedor.axx.R;

import com.bumptech.glide.Glide;

public class RequestDialog extends Dialog {

    /**
     * The one live instance, or null after dismis.
     */
    private static RequestDialog requestDialog;

    public RequestDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Can't be closed by back or an outside touch; only dismis closes it.
        setCancelable(false);
        setContentView(R.layout.dialog_request);
        ImageView progress_drawable = (ImageView) findViewById(R.id.progress_drawable);
        Glide.with(getContext()).asGif().load(R.mipmap.request_loading).into(progress_drawable);
    }

    /**
     * An existing instance is reused only for the activity it was built with.
     */
    public static void show(Activity activity){
        // For a different activity: if the old owner is still alive and not finishing, its dialog
        // is dismissed; otherwise only the reference is dropped. Either way a new dialog is built
        // below.
        if (requestDialog != null && requestDialog.getOwnerActivity() != activity) {
            Activity owner = requestDialog.getOwnerActivity();
            if (owner != null && !owner.isFinishing()) {
                dismis();
            } else {
                requestDialog = null;
            }
        }
        if (requestDialog == null) {
            requestDialog = new RequestDialog(activity);
            // The constructor doesn't set the owner, so it is set here for the comparison above.
            requestDialog.setOwnerActivity(activity);
        }
        requestDialog.show();
    }

    public static void dismis(){
        if (requestDialog != null && requestDialog.isShowing()){
            requestDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show always builds a new one.
        requestDialog = null;
    }

}
