// Stand-in for the Baidu Map SDK: a change of the map status, applied to the current one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final MapStatus status;
    final LatLng target;
    final Float zoom;

    MapStatusUpdate(MapStatus status, LatLng target, Float zoom) {
        this.status = status;
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) return status;
        MapStatus.Builder b = new MapStatus.Builder(current);
        if (target != null) b.target(target);
        if (zoom != null) b.zoom(zoom);
        return b.build();
    }
}
