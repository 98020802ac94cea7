// Stand-in for the Baidu Location SDK: one location fix.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private float radius;
    private float direction = -1;
    private float speed;
    private int locType = TypeCriteriaException;
    private String time;
    private String coorType;
    private String city;
    private String addrStr;
    private String locationDescribe;
    private int mockGpsStrategy;
    private int mockGpsProbability;

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getCoorType() { return coorType; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
    public String getLocationDescribe() { return locationDescribe; }
    public void setLocationDescribe(String d) { this.locationDescribe = d; }
    public int getMockGpsStrategy() { return mockGpsStrategy; }
    public void setMockGpsStrategy(int s) { this.mockGpsStrategy = s; }
    public int getMockGpsProbability() { return mockGpsProbability; }
    public void setMockGpsProbability(int p) { this.mockGpsProbability = p; }
}
