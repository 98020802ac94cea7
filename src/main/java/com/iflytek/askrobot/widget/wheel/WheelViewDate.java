package com.iflytek.askrobot.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of the month picker (year and month): a WheelView with larger text.
 */
public class WheelViewDate extends WheelView {

    public WheelViewDate(Context context) {
        this(context, null);
    }

    public WheelViewDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(20);
    }
}
