/*
 * Configures a WebView once, in its constructor, to run page scripts with DOM storage and file
 * access and to fit pages to the screen width. loadWebApp opens a page. loadJS queues a script
 * call onto the main thread through the shared handler, so code on worker threads can drive the
 * page.
 */
package com.iflytek.practicemanage.x5webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 装载实习 H5 页面的 X5 WebView：开启 JavaScript 和本地存储，可从任意线程调用页面的 JS 方法
 */
public class X5WebView extends WebView {

    /**
     * Bound to the main looper when the view is created, so posted work runs on the UI thread
     * whichever thread calls loadJS.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * 打开 H5 应用页面
     */
    public void loadWebApp(String url) {
        loadUrl(url);
    }

    /**
     * 在主线程执行页面的 JS，如 "sendFile(\"path\")"
     */
    public void loadJS(final String function) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The javascript: scheme makes loadUrl evaluate the text in the current page
                // instead of navigating, so function must be a complete expression.
                loadUrl("javascript:" + function);
            }
        });
    }
}
