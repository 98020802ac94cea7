/*
 * Tilts the map from a vertical two-finger drag. Each change compares the current and previous
 * pointer lines, picks one finger's vertical movement, adjusts the map status's overlooking value
 * and writes the status back to the controller. The first change also tells the gesture monitor
 * that a gesture started. At the end, if the map status has overlook springback set, the handler
 * animates over 200 ms to 0 when overlooking is positive, or otherwise to minOverlooking.
 */
package com.baidu.platform.comapi.map.gesture.handler;

import android.util.Pair;

import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.gesture.GestureGeometry;
import com.baidu.platform.comapi.map.gesture.detector.MultiTouchDetector;

public class OverlookGestureHandler extends GestureHandler {
    private long lastTime;
    private boolean first = true;

    public OverlookGestureHandler(MapController controller) {
        super(controller);
    }

    @Override
    public void onGestureChange(MultiTouchDetector detector) {
        GestureGeometry.Line prev = detector.prevLine;
        GestureGeometry.Line curr = detector.currLine;

        MapStatus mapStatus = controller.getMapStatus();

        double deltaStart = curr.start.y - prev.start.y;
        double deltaEnd = curr.end.y - prev.end.y;

        // Same sign uses the start finger; one zero uses the nonzero one; opposite signs use the
        // larger magnitude, so deltaStart 3 with deltaEnd -7 uses -7.
        if (deltaStart * deltaEnd > 0) {
            tiltByMove(deltaStart, mapStatus);
        } else if (deltaStart * deltaEnd == 0) {
            if (deltaStart != 0) {
                tiltByMove(deltaStart, mapStatus);
            } else if (deltaEnd != 0) {
                tiltByMove(deltaEnd, mapStatus);
            }
        } else {
            if (Math.abs(deltaStart) > Math.abs(deltaEnd)) {
                tiltByMove(deltaStart, mapStatus);
            } else {
                tiltByMove(deltaEnd, mapStatus);
            }
        }

        controller.setMapStatus(mapStatus);

        if (first) {
            first = false;
            controller.getGestureMonitor().onGestureStart();
        }
    }

    @Override
    public void onGestureEnd(MultiTouchDetector detector,
            Pair<GestureGeometry.Vector, GestureGeometry.Vector> vectors) {
        MapStatus mapStatus = controller.getMapStatus();
        if (mapStatus.bOverlookSpringback) {
            if (mapStatus.overlooking > 0) {
                mapStatus.overlooking = 0;
            } else {
                mapStatus.overlooking = mapStatus.minOverlooking;
            }
            controller.setMapStatusWithAnimation(mapStatus, 200);
        }
    }

    private void tiltByMove(double move, MapStatus mapStatus) {
        // The first call seeds lastTime so its elapsed time is 0; any step that comes more than 50
        // ms after the previous call is skipped.
        if (lastTime == 0) {
            lastTime = System.currentTimeMillis();
        }
        long now = System.currentTimeMillis();
        long elapsed = now - lastTime;
        lastTime = now;
        if (elapsed > 50) {
            return;
        }

        // Moves under 4 pixels are ignored; a downward move (positive y) lowers overlooking by 4
        // and an upward one raises it by 2, with no clamping here.
        if(Math.abs(move)<4){
            return;
        }
        if (move > 0) {
            mapStatus.overlooking -= 4;
        } else {
            mapStatus.overlooking += 2;
        }
    }
}
