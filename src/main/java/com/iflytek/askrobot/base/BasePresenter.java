/*
 * Lifecycle contract for the presenters in the mvp package: start with a context and an int state,
 * then destroy.
 */
package com.iflytek.askrobot.base;

import android.content.Context;

public interface BasePresenter {
    void start(Context context,int state);
    void destroy();
}
