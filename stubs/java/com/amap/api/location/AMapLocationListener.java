// Stand-in for the AMap (Gaode) Location SDK: location callback.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
