// Stand-in for the Baidu Map SDK: a line through points to add (at least two points).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    int width = 5;
    int color = 0xFF000000;
    List<LatLng> points;

    public PolylineOptions width(int width) { if (width > 0) this.width = width; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }

    public PolylineOptions points(List<LatLng> points) {
        if (points == null) throw new IllegalArgumentException("points list can not be null");
        if (points.size() < 2) throw new IllegalArgumentException("points count can not less than 2");
        if (points.contains(null)) throw new IllegalArgumentException("points list can not contains null");
        this.points = new ArrayList<LatLng>(points);
        return this;
    }

    public int getWidth() { return width; }
    public int getColor() { return color; }
    public List<LatLng> getPoints() { return points; }

    @Override
    Overlay newOverlay() {
        if (points == null) throw new IllegalStateException("when you add polyline, you must at least supply 2 points");
        return new Polyline(points, width, color);
    }
}
