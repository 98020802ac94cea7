// Stand-in for the Baidu Map SDK: a line on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    private List<LatLng> points;
    private int width;
    private int color;

    Polyline(List<LatLng> points, int width, int color) {
        this.points = new ArrayList<LatLng>(points);
        this.width = width;
        this.color = color;
    }

    public List<LatLng> getPoints() { return new ArrayList<LatLng>(points); }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        if (map != null) map.changed();
    }

    public int getWidth() { return width; }
    public int getColor() { return color; }

    public void setColor(int color) {
        this.color = color;
        if (map != null) map.changed();
    }
}
