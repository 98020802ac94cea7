package com.iflytek.askrobot.widget.x5webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The Tencent X5 web view of the module's web pages, i.e. {@link com.iflytek.practicemanage.x5webview.X5WebView}
 * (JavaScript and DOM storage on); here links open in the view itself.
 */
public class X5WebView extends com.iflytek.practicemanage.x5webview.X5WebView {

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
