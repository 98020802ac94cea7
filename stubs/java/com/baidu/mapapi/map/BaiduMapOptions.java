// Stand-in for the Baidu Map SDK: options for a MapView made in code.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
    MapStatus mapStatus;

    public BaiduMapOptions mapStatus(MapStatus status) {
        mapStatus = status;
        return this;
    }
}
