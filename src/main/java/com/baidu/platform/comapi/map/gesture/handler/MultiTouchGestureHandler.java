/*
 * Receives MultiTouchDetector callbacks and routes each two-finger gesture to a concrete handler.
 * It starts with zoom and rotate and may switch to overlook (tilt). Each begin clears the line
 * history and this class's own VelocityTracker and creates a fresh ZoomRotateGestureHandler. The
 * first five changes record the current line and event. On the sixth change, once per gesture, it
 * tests whether both fingers swiped vertically together; if so and the controller allows overlook
 * gestures, the zoom handler is ended and an OverlookGestureHandler takes over. On end, whichever
 * handler is active gets the velocities computed here.
 */
package com.baidu.platform.comapi.map.gesture.handler;

import android.util.Pair;

import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.gesture.GestureGeometry;
import com.baidu.platform.comapi.map.gesture.VelocityTracker;
import com.baidu.platform.comapi.map.gesture.detector.MultiTouchDetector;

import java.util.LinkedList;

public class MultiTouchGestureHandler implements MultiTouchDetector.DetectorListener {
    private MapController controller;
    private LinkedList<GestureGeometry.Line> history = new LinkedList<>();
    private VelocityTracker velocity = new VelocityTracker();
    private GestureHandler gestureHandler;
    private boolean directionChecked = false;
    private int threshold;

    public MultiTouchGestureHandler(MapController controller) {
        this.controller = controller;

        // One third of the tracker's limit; each finger's vertical speed must exceed it for a
        // swipe.
        threshold = velocity.limit / 3;
    }

    @Override
    public boolean onGestureBegin(MultiTouchDetector detector) {
        history.clear();
        velocity.reset();
        gestureHandler = new ZoomRotateGestureHandler(controller);
        directionChecked = false;
        return true;
    }

    @Override
    public boolean onGestureChange(MultiTouchDetector detector) {
        collectLine(detector);
        // History reaches size 1 only on the first change, after the detector has set startLine,
        // which the inner handler's begin reads.
        if (history.size() == 1) {
            gestureHandler.onGestureBegin(detector);
        }
        gestureHandler.onGestureChange(detector);
        return true;
    }

    @Override
    public boolean onGestureEnd(MultiTouchDetector detector) {
        // These velocities come only from the first five events, because collectLine stops feeding
        // the tracker once the history is full.
        Pair<GestureGeometry.Vector, GestureGeometry.Vector> vectors = velocity.computeVelocity();
        velocity.end();
        gestureHandler.onGestureEnd(detector, vectors);
        return true;
    }

    private void collectLine(MultiTouchDetector detector) {
        if (history.size() < 5) {
            history.addLast(detector.currLine);
            velocity.addEvent(detector.event);
        } else if (!directionChecked && history.size() == 5 && isTwoFingerSwipe()) {
            switchToOverlook(detector);
        }
    }

    private void switchToOverlook(MultiTouchDetector detector) {
        if (controller.isOverlookGestureEnable()) {
            // Null vectors make ZoomRotateGestureHandler.applyFling return at once, so no fling
            // follows the switch, though the rest of that handler's end work still runs.
            gestureHandler.onGestureEnd(detector, null);

            gestureHandler = new OverlookGestureHandler(controller);
            gestureHandler.onGestureBegin(detector);
        }
    }

    private boolean isTwoFingerSwipe() {
        boolean ret = false;
        // Set before any early return so the test runs at most once per gesture.
        directionChecked = true;
        for (GestureGeometry.Line line : history) {
            Double angle = GestureGeometry.Vector.angleBetween(GestureGeometry.Line.unitX(), line.direction());
            // Any recorded line whose angle to the x axis has a magnitude between 45 and 135
            // degrees rules out a swipe, so the fingers must stay roughly side by side.
            if (Math.abs(angle) > 45 && Math.abs(angle) < 135) {
                //is rotating
                ret = false;
                return ret;
            }
        }
        Pair<GestureGeometry.Vector, GestureGeometry.Vector> vector = velocity.computeVelocity();
        GestureGeometry.Vector v1 = vector.first;
        GestureGeometry.Vector v2 = vector.second;

        boolean speed = Math.abs(v1.y) > threshold && Math.abs(v2.y) > threshold;

        GestureGeometry.Line first = history.getFirst();
        GestureGeometry.Line last = history.getLast();

        // line1 and line2 join each finger's last recorded position to its first, spanning the
        // whole sampled path.
        GestureGeometry.Line line1 = new GestureGeometry.Line(last.start, first.start);
        GestureGeometry.Line line2 = new GestureGeometry.Line(last.end, first.end);

        int angle1;
        int angle2;

        // The y sign of atan2 is chosen from the velocity sign, so the angle is measured against
        // vertical on the side that matches the motion; each path must then lie within 40 degrees
        // of it.
        if (v1.y > 0 && v2.y > 0) {
            angle1 = (int) Math.toDegrees(Math.atan2(line1.direction().x, -line1.direction().y));
            angle2 = (int) Math.toDegrees(Math.atan2(line2.direction().x, -line2.direction().y));
        } else {
            angle1 = (int) Math.toDegrees(Math.atan2(line1.direction().x, line1.direction().y));
            angle2 = (int) Math.toDegrees(Math.atan2(line2.direction().x, line2.direction().y));
        }

        boolean direction = Math.abs(angle1) < 40 && Math.abs(angle2) < 40;

        ret = speed && direction;
        return ret;
    }
}
