/*
 * Single-method callback contract that receives a function name string.
 */
package com.iflytek.askrobot.widget.x5webview;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String functionName);
}
