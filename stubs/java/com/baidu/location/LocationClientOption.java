// Stand-in for the Baidu Location SDK: request options.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;
    boolean openGps;
    boolean enableSimulateGps;
    boolean needLocationDescribe;
    boolean needDeviceDirect;

    public void setLocationMode(LocationMode mode) { this.mode = mode; }
    public LocationMode getLocationMode() { return mode; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCoorType() { return coorType; }
    /** 0: one fix; otherwise the interval in ms (at least 1000). */
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
    public void setIsNeedAddress(boolean need) { this.needAddress = need; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isOpenGps() { return openGps; }
    public void setEnableSimulateGps(boolean enable) { this.enableSimulateGps = enable; }
    public void setIsNeedLocationDescribe(boolean need) { this.needLocationDescribe = need; }
    public void setNeedDeviceDirect(boolean need) { this.needDeviceDirect = need; }
}
