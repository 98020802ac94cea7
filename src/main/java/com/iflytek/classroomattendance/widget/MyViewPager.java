/*
 * A ViewPager whose swiping can be turned on or off with setScroller; it starts off. While off,
 * horizontal-leaning moves are not intercepted, so child views keep them, and onTouchEvent handles
 * nothing, so the pager cannot be dragged. While on, horizontal-leaning moves are taken from the
 * children and handled by ViewPager.
 */
package com.iflytek.classroomattendance.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
    private boolean isScroller=false;
    public MyViewPager(@NonNull Context context) {
        super(context);
    }
    public MyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public void setScroller( boolean scroller){
        this.isScroller=scroller;
    }

    /**
     * Set only on ACTION_DOWN, so each move is compared with the touch-down point; e.g. down at
     * (0,0) and a move to (30,10) count as horizontal, since 30 > 10.
     */
    float mLastX;
    float mLastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mLastX=ev.getX();
                mLastY=ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x=ev.getX();
                float y=ev.getY();
                // Mostly horizontal moves are taken from child views only while scrolling is on.
                // The rest of that gesture then goes to onTouchEvent.
                if (Math.abs(mLastX-x)>Math.abs(mLastY-y)){
                    return isScroller;
                }
                break;
        }
        // Vertical-leaning moves and all other actions fall back to ViewPager's own interception
        // logic.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroller){
            return super.onTouchEvent(ev);
        }else{
            // Returning false means the pager neither handles the gesture nor claims further
            // events from it.
            return false;
        }
    }
}
