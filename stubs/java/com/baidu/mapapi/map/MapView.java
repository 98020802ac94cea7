// Stand-in for the Baidu Map SDK: the map view, a plain view with no tiles. Its children are, as in
// the SDK, the map surface (index 0, drawing the overlays and the user's position around the
// status centre), the logo (1), the zoom controls and the scale.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Surface surface;
    private final ZoomControls zoomControls;
    private final TextView scale;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView logo = new ImageView(context);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + 1));
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom - 1));
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        scale = new TextView(context);
        addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        redraw();
    }

    /**
     * The options are ignored here, unlike the SDK, which takes the initial map status from them.
     */
    public MapView(Context context, BaiduMapOptions options) {
        this(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scale.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Empty in this stub, unlike the SDK, which resumes map rendering here.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub, unlike the SDK, which pauses map rendering here.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void redraw() {
        if (scale != null) scale.setText(Math.round(metresPerPixel() * 100) + " m");
        if (surface != null) surface.invalidate();
    }

    /** Web-Mercator ground resolution at the status centre and zoom. */
    double metresPerPixel() {
        MapStatus s = map.getMapStatus();
        return 156543.03392 * Math.cos(Math.toRadians(s.target.latitude)) / Math.pow(2, s.zoom);
    }

    /** Screen position of a point, the status centre being the view's centre. */
    public PointF toScreen(LatLng p) {
        MapStatus s = map.getMapStatus();
        double mpp = metresPerPixel();
        double dx = Math.toRadians(p.longitude - s.target.longitude) * 6378137.0 * Math.cos(Math.toRadians(s.target.latitude));
        double dy = Math.toRadians(p.latitude - s.target.latitude) * 6378137.0;
        return new PointF((float) (getWidth() / 2.0 + dx / mpp), (float) (getHeight() / 2.0 - dy / mpp));
    }

    private final class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFF5F3EF);
            for (Overlay o : map.getOverlays()) {
                if (!o.isVisible()) continue;
                if (o instanceof Polyline) {
                    Polyline line = (Polyline) o;
                    paint.setColor(line.getColor());
                    paint.setStrokeWidth(line.getWidth());
                    paint.setStyle(Paint.Style.STROKE);
                    List<LatLng> pts = line.getPoints();
                    for (int i = 1; i < pts.size(); i++) {
                        PointF a = toScreen(pts.get(i - 1)), b = toScreen(pts.get(i));
                        canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                    }
                } else if (o instanceof Marker) {
                    Marker m = (Marker) o;
                    PointF p = toScreen(m.getPosition());
                    Bitmap icon = m.getIcon() == null ? null : m.getIcon().getBitmap(getContext());
                    if (icon != null) {
                        canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
                    } else {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.RED);
                        canvas.drawCircle(p.x, p.y, 8, paint);
                    }
                }
            }
            // Draws a plain dot that ignores accuracy, direction and the configured marker, unlike
            // the SDK, which shows an accuracy circle and a direction arrow.
            MyLocationData me = map.getLocationData();
            if (map.isMyLocationEnabled() && me != null) {
                PointF p = toScreen(new LatLng(me.latitude, me.longitude));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF3385FF);
                canvas.drawCircle(p.x, p.y, 10, paint);
            }
        }
    }
}
