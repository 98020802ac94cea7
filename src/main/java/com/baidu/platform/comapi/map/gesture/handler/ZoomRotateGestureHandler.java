/*
 * Drives zoom, rotation and anchored panning from a two-finger gesture, then an optional fling at
 * release. onGestureBegin captures the geo point under the start line's center plus the starting
 * zoom level and rotation. Each onGestureChange builds a start-to-current translation for total
 * zoom and rotation and a previous-to-current one for the step. It applies them to a MapStatus,
 * pushes that status to the controller and keeps the last ten step translations. onGestureEnd
 * sends the controller a message, reports the zoom level and, when the last change came within 100
 * ms, runs applyFling with the release velocities.
 */
package com.baidu.platform.comapi.map.gesture.handler;

import android.util.Pair;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewInterface;
import com.baidu.platform.comapi.map.event.MapGestureChangeEvent;
import com.baidu.platform.comapi.map.event.MapGestureStartEvent;
import com.baidu.platform.comapi.map.gesture.GestureGeometry;
import com.baidu.platform.comapi.map.gesture.detector.MultiTouchDetector;
import com.baidu.platform.comapi.util.EventBus;
import com.baidu.platform.comapi.util.SysOSUtil;

import java.util.LinkedList;
import java.util.Queue;

public class ZoomRotateGestureHandler extends GestureHandler {
    private MultiTouchDetector detector;
    /**
     * firstTranslation spans the gesture start to now; currentTranslation spans only the latest
     * step.
     */
    private GestureGeometry.Translation firstTranslation;
    private GestureGeometry.Translation currentTranslation;
    /**
     * Geo point kept under the fingers' center while panning; stays null if no map view was
     * present at begin.
     */
    private GeoPoint anchor;

    private float startZoom;
    private int startRotate;
    /**
     * Last ten step translations, oldest polled first; applyFling drains them.
     */
    private Queue<GestureGeometry.Translation> translations = new LinkedList<>();

    private boolean zooming = false;

    /**
     * Once set, rotation follows the total rotation from the start; it is never cleared, and each
     * gesture gets a new handler.
     */
    private boolean rotating = false;
    /**
     * Zero means no step has been recorded yet, which disables the sign comparison in
     * rotateByAngle and applyFling.
     */
    private double lastScale = 0;

    /**
     * Set when rotation starts in compass mode; the next pan re-anchors instead of moving the map.
     */
    private boolean pendingCompass = false;
    private long lastTime = 0;

    public ZoomRotateGestureHandler(MapController controller) {
        super(controller);
    }

    @Override
    public void onGestureBegin(MultiTouchDetector detector) {
        MapViewInterface mapView = controller.getMapView();
        if (mapView != null) {
            MapStatus mapStatus = controller.getMapStatus();

            // 设置缩放装换点
            GestureGeometry.Point2 star_center = detector.startLine.center();
            // Pixel coordinates are truncated to int before projection.
            anchor = mapView.getProjection().fromPixels((int) star_center.x,
                    (int) star_center.y);

            startZoom = controller.getZoomLevel();
            startRotate = mapStatus.rotation;

            lastScale = 0;
        }
    }

    @Override
    public void onGestureChange(MultiTouchDetector detector) {
        this.detector = detector;

        firstTranslation = new GestureGeometry.Translation(detector.startLine,
                detector.currLine);
        currentTranslation = new GestureGeometry.Translation(detector.prevLine,
                detector.currLine);

        MapStatus mapStatus = controller.getMapStatus();

        if (controller.isEnableZoom()) {
            applyZoom(mapStatus);
        }

        if (controller.is3DGestureEnable()
                && controller.getMapControlMode() != MapController.MapControlMode.STREET) {
            //俯角为0时，有平移
            if (mapStatus.overlooking == 0 && controller.isCanTouchMove()) {
                panToAnchor(mapStatus);
            }
            rotateByAngle(mapStatus);
        }

        controller.setMapStatus(mapStatus);

        if (controller.isNaviMode() && controller.getNaviMapViewListener() != null) {
            controller.getNaviMapViewListener().onAction(520, null);
        }
        controller.mapStatusChangeStart();

        // 保留最新的10个Translation对象
        if (translations.size() >= 10) {
            translations.poll();
        }
        translations.offer(currentTranslation);

        EventBus.getInstance().post(new MapGestureChangeEvent());

        lastTime = System.currentTimeMillis();
    }

    private void applyZoom(MapStatus mapStatus) {
        // Adds log2 of the total scale: fingers spread to twice their start distance give +1
        // level, halved give -1; the result is clamped to at least 4.
        mapStatus.level = startZoom + (float) (Math.log(firstTranslation.scale) / Math
                .log(2.0));
        mapStatus.level = mapStatus.level < 4f ? 4f : mapStatus.level;
    }

    private void panToAnchor(MapStatus mapStatus) {
        // Skips panning when there is no anchor or the fingers did not move in this step.
        if (anchor == null || !(Math.abs(currentTranslation.move.x) > 0.0 || Math.abs(
                currentTranslation.move.y) > 0.0)) {
            return;
        }

        GestureGeometry.Point2 start = detector.startLine.center();
        GestureGeometry.Point2 end = detector.currLine.center();

        // Straight-line distance the fingers' center has moved since the gesture began.
        double distance = Math.sqrt((end.x - start.x) * (end.x - start.x) + (end.y - start.y)
                * (end.y - start.y));

        // 指南针模式下移动距离不足100时不平移
        if (controller.isCompass && distance < 100) {
            // do nothing
        } else if (!controller.isCompass && !pendingCompass) {
            // Makes the anchor the center point and offsets it by the fingers' center relative to
            // the screen middle, with y negated; a center at (600, 900) on a 1080×1920 screen
            // gives offsets 60 and 60.
            mapStatus.centerPtX = anchor.getLongitude();
            mapStatus.centerPtY = anchor.getLatitude();
            GestureGeometry.Point2 currCenter = detector.currLine.center();
            mapStatus.xOffset = (float) (currCenter.x - controller.getScreenWidth() / 2);
            mapStatus.yOffset = -1f * (float) (currCenter.y - controller.getScreenHeight() / 2);
        } else {
            pendingCompass = false;
            EventBus.getInstance().post(new MapGestureStartEvent());

            MapViewInterface mapView = controller.getMapView();
            if (mapView != null) {
                GestureGeometry.Point2 curl_center = detector.currLine.center();
                // 设置缩放装换点

                anchor = mapView.getProjection().fromPixels((int) curl_center.x,
                        (int) curl_center.y);
            }
        }
    }

    private void rotateByAngle(MapStatus mapStatus) {
        // th and sh are the rotation magnitudes of each finger's own motion measured against the
        // previous finger line; they decide below whether the step counts as turning.
        GestureGeometry.Line aTop = new GestureGeometry.Line(detector.prevLine.start,
                detector.currLine.start);
        GestureGeometry.Translation aTranslation = new GestureGeometry.Translation(aTop,
                detector.prevLine);
        double th = Math.abs(aTranslation.rotation);

        GestureGeometry.Line bTop = new GestureGeometry.Line(detector.prevLine.end,
                detector.currLine.end);
        GestureGeometry.Translation bTranslation = new GestureGeometry.Translation(bTop,
                detector.prevLine);
        double sh = Math.abs(bTranslation.rotation);

        //前后两次缩放比例异号时跳过旋转
        boolean timeToRest = false;
        // A step whose scale has the opposite sign of the last recorded one leaves rotation and
        // lastScale untouched.
        if (lastScale != 0) {
            boolean isLastAndCurrentScale = ((lastScale * currentTranslation.scale) < 0);
            if (isLastAndCurrentScale) {
                timeToRest = true;
            }
        }

        // 锁定状态，根据开始时的状态旋转,不是锁定状态才检测旋转
        if (!timeToRest) {
            if (rotating) {
                // Because startRotate was reduced by the total rotation when the latch set,
                // rotation continues without a jump: startRotate 30 latched at 12 becomes 18, and
                // a later total of 20 gives 38.
                mapStatus.rotation = (int) ((startRotate + firstTranslation.rotation) % 360);
            } else {
                boolean condition1 = false;
                boolean condition2 = false;

                // A scale of exactly 1 leaves both conditions false, so a pure pan never latches
                // rotation; for example scale 1.1 with th 100 gives |100 - 180| = 80 > 60, so
                // condition1 holds.
                if (currentTranslation.scale < 1) {
                    condition1 = th > 60;
                } else if (currentTranslation.scale > 1) {
                    condition1 = Math.abs(th - 180) > 60;
                }

                if (currentTranslation.scale > 1) {
                    condition2 = sh > 60;
                } else if (currentTranslation.scale < 1) {
                    condition2 = Math.abs(sh - 180) > 60;
                }

                // 当2端发生旋转而不是缩放，当一端的转角明显时打开旋转
                if ((condition1 || condition2)
                        && Math.abs(firstTranslation.rotation) > (controller.isCompass ? 30 : 10)) {
                    rotating = true;

                    controller.getGestureMonitor().onRotateStart();
                    startRotate -= firstTranslation.rotation;

                    if (controller.isCompass) {
                        pendingCompass = true;
                        EventBus.getInstance().post(new MapGestureStartEvent());
                    }
                }
            }

            lastScale = currentTranslation.scale;
        }
    }

    @Override
    public void onGestureEnd(MultiTouchDetector detector,
            Pair<GestureGeometry.Vector, GestureGeometry.Vector> vectors) {
        MapViewInterface mapView = controller.getMapView();
        if (mapView != null) {
            double cntpx = 0;
            double cntpy = 0;
            // Only the first pointer's position is used, clamped to zero on each axis.
            int eventX = (int) detector.event.getX();
            int eventY = (int) detector.event.getY();

            if (eventX < 0) {
                eventX = 0;
            }
            if (eventY < 0) {
                eventY = 0;
            }

            GeoPoint point = mapView.getProjection()
                    .fromPixels(controller.getScreenWidth() / 2, controller.getScreenHeight() / 2);
            if (point != null) {
                cntpx = point.getLongitude();
                cntpy = point.getLatitude();
            }

            // Packs y into the upper 16 bits and x into the lower, so x 300 and y 500 give 500 <<
            // 16 | 300.
            controller.MapMsgProc(5, 1,
                    eventY << 16 | eventX,
                    0, 0, cntpx, cntpy, 0.0d, 0.0d);

            controller.getGestureMonitor().onZoomChange(controller.getZoomLevel());

            // The fling runs only if the last change came within 100 ms, so pausing before lifting
            // cancels it.
            if (System.currentTimeMillis() - lastTime <= 100) {
                if (controller.isEnableZoom()) {
                    applyFling(controller.getMapStatus(), detector, vectors);
                }
            }
        }
    }

    /**
     * Spin is the second-newest step rotation times 8, clamped to ±179; a step of 3.5 gives 28.
     * Without the rotation latch or with fewer than two steps it is 0. The queue is copied into a
     * list so it can be read by index.
     */
    private int computeSpin() {
        int animRotate = 0;
        if (rotating) {
            LinkedList<GestureGeometry.Translation> mLastTransTmp = new LinkedList<>();
            mLastTransTmp.addAll(translations);

            if (mLastTransTmp.size() >= 2) {
                double lastRotat = mLastTransTmp.get(mLastTransTmp.size() - 2).rotation;
                animRotate = (int) (lastRotat * 8);

                if (animRotate >= 180) {
                    animRotate = 179;
                } else if (animRotate <= -180) {
                    animRotate = -179;
                }
            }
        }
        return animRotate;
    }

    /**
     * A zero value leaves the status untouched; any other value is applied with a 600 ms
     * animation.
     */
    private void applyRotation(MapStatus mapStatus, int val) {
        if (val != 0) {
            mapStatus.rotation = (mapStatus.rotation + val) % 360;
            controller.setMapStatusWithAnimation(mapStatus, 600);
        }
    }

    public void applyFling(MapStatus mapStatus, MultiTouchDetector info,
            Pair<GestureGeometry.Vector, GestureGeometry.Vector> vectors) {
        if (vectors == null) {
            return;
        }

        // 惯性旋转角度
        int animRotate = computeSpin();

        // Velocities with the same sign on both axes mean the fingers move together, so only the
        // spin is applied.
        if (vectors.first.x * vectors.second.x > 0
                && vectors.first.y * vectors.second.y > 0) {
            applyRotation(mapStatus, animRotate);
            return;
        }

        // 两指速度分量相近时只做旋转
        if (Math.abs(vectors.first.x - vectors.second.x) < 1
                || Math.abs(vectors.first.y - vectors.second.y) < 1) {
            applyRotation(mapStatus, animRotate);
            return;
        }

        GestureGeometry.Line aTop = new GestureGeometry.Line(info.prevLine.start, info.currLine.start);
        GestureGeometry.Translation aTranslation = new GestureGeometry.Translation(aTop, info.prevLine);
        double th = Math.abs(aTranslation.rotation);

        GestureGeometry.Line bTop = new GestureGeometry.Line(info.prevLine.end, info.currLine.end);
        GestureGeometry.Translation bTranslation = new GestureGeometry.Translation(bTop, info.prevLine);
        double sh = Math.abs(bTranslation.rotation);

        //前后两次缩放比例异号时只做旋转
        boolean timeToRest = false;
        if (lastScale != 0) {
            boolean isLastAndCurrentScale = ((lastScale * currentTranslation.scale) < 0);
            if (isLastAndCurrentScale) {
                timeToRest = true;
            }
        }
        if (timeToRest) {
            applyRotation(mapStatus, animRotate);
        } else {

            // Speed threshold scaled by screen density: 320 dpi gives 100 and 480 dpi gives 150.
            double dpiFactor = (SysOSUtil.getInstance().getDensityDPI() * 100) / 320;

            GestureGeometry.Vector xv1 = vectors.first;
            GestureGeometry.Vector xv2 = vectors.second;
            // val is twice the combined magnitude of both fingers' velocities; the zoom fling
            // needs it above dpiFactor.
            double l1 = xv1.x * xv1.x + xv2.x * xv2.x + xv1.y * xv1.y + xv2.y * xv2.y;
            float val = (float) Math.sqrt(l1) * 2f;


            if (val > dpiFactor) {
                // Marks the status for a 600 ms animated change when it is set below.
                mapStatus.hasAnimation = 1;
                mapStatus.animationTime = 600;

                GestureGeometry.Translation back1 = null;
                GestureGeometry.Translation back2 = null;

                int over = 0;
                int under = 0;

                // Drains the whole queue, counting expanding steps against the rest and keeping
                // the newest of each kind; if the final step is within 0.01 of 1, only the spin is
                // applied.
                while (!translations.isEmpty()) {
                    GestureGeometry.Translation ti = translations.poll();
                    if (ti != null) {
                        if (translations.isEmpty()
                                && Math.abs(ti.scale - 1) < 0.01) {
                            applyRotation(mapStatus, animRotate);
                            return;
                        }

                        if (ti.scale > 1) {
                            over++;
                            back1 = ti;
                        } else {
                            under++;
                            back2 = ti;
                        }
                    }
                }

                GestureGeometry.Translation rightscale = null;
                // The majority kind decides the fling direction, and a tie counts as expanding.
                if (over >= under) {
                    rightscale = back1;
                } else {
                    rightscale = back2;
                }

                if (rightscale != null
                        && Math.abs(rightscale.scale - 1) < 0.01) {
                    applyRotation(mapStatus, animRotate);
                    return;
                }

                boolean condition1 = false;
                boolean condition2 = false;

                if (rightscale.scale < 1) {
                    condition1 = th > 60;
                } else if (rightscale.scale > 1) {
                    condition1 = Math.abs(th - 180) > 60;
                }

                if (rightscale.scale > 1) {
                    condition2 = sh > 60;
                } else if (rightscale.scale < 1) {
                    condition2 = Math.abs(sh - 180) > 60;
                }

                if ((condition1 || condition2)
                        && Math.abs(firstTranslation.rotation) > (controller.isCompass ? 30 : 15)) {
                    applyRotation(mapStatus, animRotate);
                    return;
                }

                zooming = rightscale.scale > 1;

                // Fling size in zoom levels grows with speed and density and is capped at 2; at
                // 320 dpi the divisor is 2500, so val 2500 gives one level.
                float over_r = val / (800000 / SysOSUtil.getInstance().getDensityDPI());

                if (over_r > 2.f) {
                    over_r = 2.f;
                }

                // A shrinking majority zooms out and an expanding one zooms in, never below level
                // 4.
                if (!zooming) {
                    mapStatus.level -= over_r;
                } else {
                    mapStatus.level += over_r;
                }

                mapStatus.level = (mapStatus.level < 4.f) ? 4.f : mapStatus.level;

                // The spin is folded into the same status update so zoom and rotation animate
                // together.
                if (animRotate != 0) {
                    mapStatus.rotation = (mapStatus.rotation + animRotate) % 360;
                }
                controller.setMapStatus(mapStatus);
            }
        }
    }
}
