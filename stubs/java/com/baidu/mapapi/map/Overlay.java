// Stand-in for the Baidu Map SDK: something drawn on the map; removing it takes it off its map.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    private boolean visible = true;

    public void remove() {
        if (map != null) map.removeOverlay(this);
        map = null;
    }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (map != null) map.changed();
    }
}
