/*
 * Converts a longitude/latitude pair into Baidu coordinates, with one method per output axis, each
 * rounded to six decimals. Both methods compute the same radius z and angle theta from the input,
 * then add different fixed offsets.
 */
package com.iflytek.classroomattendance.utils;

import java.math.BigDecimal;

public class MapUtil {
	static double dataDigit(int newScale, double d) {
		// Rounds half-up to six decimal places, e.g. 1.23456789 becomes 1.234568.
		BigDecimal bd = new BigDecimal(d).setScale(6, BigDecimal.ROUND_HALF_UP);
		double value = bd.doubleValue();
		return value;
	}

	// 转换为百度坐标经度
	public static double getBaiduLongitude(double dd_lon, double dd_lat) {
		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
		double x = dd_lon, y = dd_lat;

		// z is the distance from the origin plus a small sine correction, and theta is the angle
		// plus a small cosine correction; both results are built from this pair.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		// The longitude is taken from the cosine of theta, and the latitude method below takes the
		// sine.
		double bb_lon = z * Math.cos(theta) + 0.0065;
		bb_lon = dataDigit(6, bb_lon);
		return bb_lon;
	}

	// 转换为百度坐标纬度
	public static double getBaiduLantitude(double dd_lon, double dd_lat) {
		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
		double x = dd_lon, y = dd_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double bb_lat = z * Math.sin(theta) + 0.006;
		bb_lat = dataDigit(6, bb_lat);
		return bb_lat;
	}
}
