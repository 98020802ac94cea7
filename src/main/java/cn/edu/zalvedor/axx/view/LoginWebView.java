/*
 * A WebView whose three constructors all apply the same settings. JavaScript and DOM storage are
 * turned on. A wide viewport with overview mode scales pages to the screen width, and mixed
 * content runs in compatibility mode.
 */
package cn.edu.zalvedor.axx.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 加载校园 H5 页面的 WebView：开启 JavaScript 和 DOM 存储，页面按屏幕宽度显示
 */
public class LoginWebView extends WebView {

    public LoginWebView(Context context) {
        super(context);
        init();
    }

    public LoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The annotation silences the lint warning about enabling JavaScript.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Compatibility mode lets the WebView decide which HTTP subresources an HTTPS page may
        // load.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
