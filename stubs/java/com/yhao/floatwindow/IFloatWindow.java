// Stand-in for FloatWindow (com.yhao.floatwindow): a floating window that can be shown and hidden.
package com.yhao.floatwindow;

import android.view.View;

public interface IFloatWindow {
    void show();

    void hide();

    boolean isShowing();

    View getView();

    int getX();

    int getY();
}
