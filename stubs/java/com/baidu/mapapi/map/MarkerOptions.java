// Stand-in for the Baidu Map SDK: a marker to add.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        if (position == null) throw new IllegalArgumentException("marker's position can not be null");
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        if (icon == null) throw new IllegalArgumentException("marker's icon can not be null");
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() { return position; }
    public BitmapDescriptor getIcon() { return icon; }

    @Override
    Overlay newOverlay() {
        // Only the position is checked, so a marker without an icon is added and drawn as a red
        // circle, whereas the SDK also rejects a marker that has no icon.
        if (position == null) throw new IllegalStateException("when you add marker, you must set the position");
        return new Marker(position, icon);
    }
}
