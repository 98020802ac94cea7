/*
 * Adds no behavior of its own. Each of the three constructors passes its arguments straight to the
 * superclass, so inflating from XML with attributes and creating the view with a default style
 * both work.
 */
package com.iflytek.classroomattendance.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带清除按钮的输入框，即 {@link com.iflytek.askrobot.widget.ClearEditText}：有焦点且有内容时右侧显示
 * 清除图标，点击图标清空内容。
 */
public class ClearEditText extends com.iflytek.askrobot.widget.ClearEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
