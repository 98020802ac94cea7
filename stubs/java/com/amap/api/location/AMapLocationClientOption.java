// Stand-in for the AMap (Gaode) Location SDK: request options.
package com.amap.api.location;

public class AMapLocationClientOption implements Cloneable {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP, HTTPS }

    private static AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    /**
     * In this stub, httpTimeOut, onceLocationLatest, gpsFirst, wifiScan and sensorEnable are only
     * stored, and the client never reads them. In the AMap SDK they set the network timeout and
     * shape how each fix is requested.
     */
    long httpTimeOut = 30000;
    boolean onceLocation;
    boolean onceLocationLatest;
    boolean needAddress = true;
    boolean gpsFirst;
    boolean mockEnable = true;
    boolean wifiScan = true;
    boolean sensorEnable;
    boolean locationCacheEnable = true;

    public static void setLocationProtocol(AMapLocationProtocol p) { protocol = p; }
    public static AMapLocationProtocol getLocationProtocol() { return protocol; }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }
    public AMapLocationMode getLocationMode() { return mode; }
    public AMapLocationClientOption setInterval(long ms) { this.interval = Math.max(1000, ms); return this; }
    public long getInterval() { return interval; }
    public AMapLocationClientOption setHttpTimeOut(long ms) { this.httpTimeOut = ms; return this; }
    public AMapLocationClientOption setOnceLocation(boolean once) { this.onceLocation = once; return this; }
    public boolean isOnceLocation() { return onceLocation; }
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) { this.onceLocationLatest = latest; return this; }
    public AMapLocationClientOption setNeedAddress(boolean need) { this.needAddress = need; return this; }
    public boolean isNeedAddress() { return needAddress; }
    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) { this.gpsFirst = gpsFirst; return this; }
    public AMapLocationClientOption setMockEnable(boolean enable) { this.mockEnable = enable; return this; }
    public boolean isMockEnable() { return mockEnable; }
    public AMapLocationClientOption setWifiScan(boolean scan) { this.wifiScan = scan; return this; }
    public AMapLocationClientOption setSensorEnable(boolean enable) { this.sensorEnable = enable; return this; }
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) { this.locationCacheEnable = enable; return this; }

    @Override
    public AMapLocationClientOption clone() {
        try {
            return (AMapLocationClientOption) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
