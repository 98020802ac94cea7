/*
 * Detects a quick two-finger tap. The second pointer's arrival records the line between the two
 * fingers and arms the detector. When a pointer lifts, the tap fires only if each finger stayed
 * within 20 pixels of where it landed and less than 200 ms passed since the first finger touched
 * down. reset() runs after every pointer-up, so each tap needs a fresh two-pointer down.
 */
package com.baidu.platform.comapi.map.gesture.detector;

import android.view.MotionEvent;

import com.baidu.platform.comapi.map.gesture.GestureGeometry;

public class TwoFingerTapDetector {
    private TapListener listener;
    private long downTime = 0;
    private GestureGeometry.Line pointerLine;
    private boolean armed = false;

    public interface TapListener {
        boolean onTap(TwoFingerTapDetector detector);
    }

    public TwoFingerTapDetector(TapListener l) {
        this.listener = l;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_POINTER_UP:
                checkTap(event);
                reset();
                break;
            default:
                break;
        }
    }

    private void checkTap(MotionEvent event) {
        if (event.getPointerCount() != 2 || pointerLine == null) {
            return;
        }

        GestureGeometry.Line line = GestureGeometry.Line.fromEvent(event);

        // start_line and end_line join each finger's landing point to its position at lift, so
        // their lengths are per-finger drift; a finger that moved 15 px passes and one that moved
        // 25 px fails.
        GestureGeometry.Line start_line = new GestureGeometry.Line(pointerLine.start,
                line.start);
        GestureGeometry.Line end_line = new GestureGeometry.Line(pointerLine.end,
                line.end);

        boolean length_ok = Math.abs(start_line.length()) < 20f
                && Math.abs(end_line.length()) < 20f;
        // Time is measured from the first finger's ACTION_DOWN, not from the second pointer; after
        // reset downTime is 0, so a tap with no fresh ACTION_DOWN fails this test.
        boolean time_ok = (System.currentTimeMillis() - downTime) < 200;

        if (length_ok && time_ok && armed) {
            listener.onTap(this);
        }
    }

    private void onPointerDown(MotionEvent event) {
        // Only an exact two-pointer count arms the detector; a third finger going down leaves the
        // earlier line and armed state as they were.
        if (event.getPointerCount() == 2) {
            pointerLine = GestureGeometry.Line.fromEvent(event);
            armed = true;
        }
    }

    private void reset() {
        armed = false;
        pointerLine = null;
        downTime = 0;
    }
}
