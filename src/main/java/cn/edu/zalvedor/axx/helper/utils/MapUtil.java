/*
 * Shifts a longitude/latitude pair in polar form: the radius and angle get small sine and cosine
 * perturbations, fixed offsets are added, and each result is rounded to six decimal places.
 */
package cn.edu.zalvedor.axx.helper.utils;

import java.math.BigDecimal;

public class MapUtil {

    /**
     * Rounds half-up to six decimal places; new BigDecimal(double) starts from the exact binary
     * value of the input.
     */
    static double dataDigit(int digit, double value) {
        return new BigDecimal(value).setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double getBaiduLantitude(double logi, double lati) {
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = logi;
        double y = lati;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        return dataDigit(6, z * Math.sin(Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi)) + 0.006);
    }

    public static double getBaiduLongitude(double logi, double lati) {
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = logi;
        double y = lati;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        return dataDigit(6, z * Math.cos(Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi)) + 0.0065);
    }

}
