/*
 * Non-cancelable agreement popup that loads a fixed web page into a LoginWebView and closes only
 * through its agree button. The static show methods keep one shared instance and one shared
 * listener. Agreeing calls that listener and then dismis, which drops the instance so the next
 * show builds a new one.
 */
package cn.edu.zalvedor.axx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.view.LoginWebView;

public class AgreeResponsePrivacyDialog extends Dialog {

    /**
     * The single instance used by the static show methods; set back to null by dismis.
     */
    private static AgreeResponsePrivacyDialog privacyDialog;
    /**
     * Static, so it is shared by every instance and stays set until another show call replaces it.
     */
    private static OnAgreeClickListener mListener;

    public AgreeResponsePrivacyDialog(@NonNull Context context) {
        super(context);
        // The cast requires an Activity as context; any other Context throws ClassCastException.
        // The owner is what show checks with isDestroyed.
        setOwnerActivity((Activity) context);
        initView();
    }

    private void initView() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back presses and outside touches don't close it, so the agree button is the only way
        // out.
        setCancelable(false);
        setContentView(R.layout.dialog_agree_response_privacy);
        LoginWebView webView = (LoginWebView) findViewById(R.id.webView);
        webView.loadUrl("https://campus.example/zhxy-scps/liability-protocol.html");

        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            if (mListener!=null){
                mListener.onClick(v);
            }
            // Calls the static dismis, which also clears the shared instance.
            dismis();
        });

    }

    /**
     * This reuses any existing instance, even if another activity is passed, unless the activity it
     * was built with is destroyed. A listener set by an earlier call stays in effect.
     */
    public static void show(Activity activity){
        if (privacyDialog == null || privacyDialog.getOwnerActivity().isDestroyed()){
            privacyDialog = new AgreeResponsePrivacyDialog(activity);
        }
        privacyDialog.show();
    }

    /**
     * Unlike the one-argument show, this always replaces the shared listener, even with null.
     */
    public static void show(Activity activity,OnAgreeClickListener listener){
        if (privacyDialog == null || privacyDialog.getOwnerActivity().isDestroyed()){
            privacyDialog = new AgreeResponsePrivacyDialog(activity);
        }
        mListener = listener;
        privacyDialog.show();
    }

    public static void dismis(){
        if (privacyDialog != null && privacyDialog.isShowing()){
            privacyDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing.
        privacyDialog = null;
    }

    public interface OnAgreeClickListener{
        void onClick(View v);
    }

}
