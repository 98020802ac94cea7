/*
 * Declares one callback, onJsFunctionCalled, which receives a single String tag.
 */
package com.iflytek.classroomattendance.interfaces;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);

}
