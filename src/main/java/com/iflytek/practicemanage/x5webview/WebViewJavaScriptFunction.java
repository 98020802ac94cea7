/*
 * A callback contract that receives the name of a native method from JavaScript.
 */
package com.iflytek.practicemanage.x5webview;

/**
 * JavaScript与java交互
 */
public interface WebViewJavaScriptFunction {

	void onJsFunctionCalled(String nativeMethodName);
}
