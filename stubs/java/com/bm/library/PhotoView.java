// Stand-in for PhotoView (com.bm.library): an ImageView that, once enabled, zooms with a pinch
// (1x to the max scale, about the pinch focus) and resets or doubles with a double tap.
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private boolean enabled;
    private float maxScale = 2.5f;
    private float scale = 1f;
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomTo(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale > 1f ? 1f : Math.min(2f, maxScale), e.getX(), e.getY());
                return true;
            }
        });
    }

    public void enable() { enabled = true; }

    public void disable() {
        enabled = false;
        zoomTo(1f, 0, 0);
    }

    public boolean isEnable() { return enabled; }

    public void setMaxScale(float max) { maxScale = Math.max(1f, max); }

    public float getMaxScale() { return maxScale; }

    /** The zoom now applied on top of the scale type (1 = none). */
    public float getZoom() { return scale; }

    private void zoomTo(float target, float fx, float fy) {
        float s = Math.max(1f, Math.min(maxScale, target));
        zoom.postScale(s / scale, s / scale, fx, fy);
        if (s == 1f) zoom.reset();
        scale = s;
        invalidate();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        int save = canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Only pinch and double tap are handled here, so a zoomed image cannot be dragged around,
     * unlike the library's PhotoView, which pans a zoomed image under the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
