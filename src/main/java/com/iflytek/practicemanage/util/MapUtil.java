/*
 * Converts a longitude/latitude pair by turning it into a radius and angle, nudging both with
 * small sine and cosine terms, adding fixed offsets and rounding to six decimals.
 */
package com.iflytek.practicemanage.util;

import java.math.BigDecimal;

public class MapUtil {
    /**
     * Rounds d to v decimal places, halves going up: with v = 6, 1.23456789 becomes 1.234568.
     */
    static double dataDigit(int v,double d) {
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(v,BigDecimal.ROUND_HALF_UP);
        return bigDecimal.doubleValue();
    }
    public static double getBaiduLantitude(double longitude, double latitude) {
        double x_pi = Math.PI * 3000 / 180;
        double x = longitude, y = latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        return dataDigit(6,z * Math.sin(theta) + 0.006);
    }
    /**
     * Repeats the latitude method's transform but takes the cosine part, so a converted pair needs
     * both calls.
     */
    public static double getBaiduLongitude(double longitude, double latitude) {
        double x_pi = Math.PI * 3000 / 180;
        double x = longitude, y = latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        return dataDigit(6,z * Math.cos(theta) + 0.0065);
    }
}
