/*
 * Turns a stream of Android touch events into a two-finger gesture lifecycle of begin, change and
 * end callbacks on one listener. onTouchEvent stores the latest event. A second pointer going
 * down, or a move with exactly two pointers while idle, starts a gesture. Moves update an active
 * gesture, and a pointer lifting or a cancel ends it. While active, each move feeds the shared
 * VelocityTracker; when two pointers are down and any velocity component is nonzero, the start,
 * previous and current pointer lines are refreshed before the listener is notified, so listeners
 * read those public fields and the event directly.
 */
package com.baidu.platform.comapi.map.gesture.detector;

import android.util.Pair;
import android.view.MotionEvent;

import com.baidu.platform.comapi.map.gesture.GestureGeometry;
import com.baidu.platform.comapi.map.gesture.VelocityTracker;

public class MultiTouchDetector {
    /**
     * True from begin() until end(); keeps a second begin or end from firing for the same gesture.
     */
    private boolean moving = false;
    public VelocityTracker velocity = new VelocityTracker();
    private DetectorListener listener;
    public GestureGeometry.Line prevLine;
    public GestureGeometry.Line currLine;
    public GestureGeometry.Line startLine;
    public MotionEvent event;

    public interface DetectorListener {
        boolean onGestureBegin(MultiTouchDetector detector);
        boolean onGestureChange(MultiTouchDetector detector);
        boolean onGestureEnd(MultiTouchDetector detector);
    }

    public MultiTouchDetector(DetectorListener l) {
        this.listener = l;
    }

    public void onTouchEvent(MotionEvent event) {
        this.event = event;
        // getAction() is not masked, so it keeps the pointer index bits: the plain pointer
        // constants match only pointer index 0 and the _2_ constants only index 1.
        switch (event.getAction()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
                if (!moving) {
                    begin();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moving) {
                    end();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (moving) {
                    update(event);
                } else if (event.getPointerCount() == 2) {
                    begin();
                }
                break;
            default:
                break;
        }
    }

    private void begin() {
        velocity.reset();
        // Clearing the lines makes updateLines treat the first change of the new gesture as its
        // start.
        startLine = null;
        prevLine = null;
        currLine = null;
        moving = true;
        listener.onGestureBegin(this);
    }

    private void end() {
        velocity.end();
        moving = false;
        listener.onGestureEnd(this);
    }

    private void update(MotionEvent event) {
        velocity.addEvent(event);
        Pair<GestureGeometry.Vector, GestureGeometry.Vector> vectors = velocity.computeVelocity();
        // Moves with no velocity on either finger never reach the listener, so a change always
        // follows at least one real movement.
        if (event.getPointerCount() == 2
                && (Math.abs(vectors.first.x) > 0 || Math.abs(vectors.first.y) > 0
                || Math.abs(vectors.second.x) > 0 || Math.abs(vectors.second.y) > 0)) {
            updateLines(event);
            listener.onGestureChange(this);
        }
    }

    private void updateLines(MotionEvent event) {
        GestureGeometry.Line newLine = GestureGeometry.Line.fromEvent(event);
        // On the first update prevLine equals the new line, so previous-to-current deltas start at
        // zero; startLine is set once and stays fixed for the rest of the gesture.
        prevLine = currLine != null ? currLine : newLine;
        currLine = newLine;
        startLine = startLine != null ? startLine : currLine;
    }
}
