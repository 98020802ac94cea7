/*
 * Contract for setting a window's status bar to a given color.
 */
package com.iflytek.core.utils.statusbar;

import android.view.Window;

/**
 * StatusBar 处理
 */
interface IStatusBar {
    void setStatusBarColor(Window window, int color);
}
