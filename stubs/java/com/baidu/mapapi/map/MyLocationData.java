// Stand-in for the Baidu Map SDK: the user's own position shown on the map.
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude;
    public final double longitude;
    public final float accuracy;
    public final float direction;
    public final float speed;

    MyLocationData(double latitude, double longitude, float accuracy, float direction, float speed) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.direction = direction;
        this.speed = speed;
    }

    public static class Builder {
        private double latitude, longitude;
        private float accuracy, direction, speed;

        public Builder latitude(double v) { latitude = v; return this; }
        public Builder longitude(double v) { longitude = v; return this; }
        public Builder accuracy(float v) { accuracy = v; return this; }
        public Builder direction(float v) { direction = v; return this; }
        public Builder speed(float v) { speed = v; return this; }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude, accuracy, direction, speed);
        }
    }
}
