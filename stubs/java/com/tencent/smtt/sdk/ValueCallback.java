// Stand-in for the Tencent TBS (X5) SDK: a value handed back asynchronously.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
    @Override
    void onReceiveValue(T value);
}
