/*
 * Maps weather code strings to weather icon resource ids, and decides from the current hour
 * whether it is daytime. The two static methods share no state and can be called in any order.
 * getWeatherIcon matches the code against a fixed set of two-digit strings. isDayTime reads the
 * device clock in the default time zone.
 */
package com.iflytek.askrobot.utils;

import android.text.TextUtils;

import com.iflytek.askrobot.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherUtil {

    /**
     * Only the exact zero-padded strings "00" through "32" match, each to the icon with the same
     * suffix. TextUtils.equals tolerates null, so a null code simply matches nothing. Unpadded or
     * out-of-range input such as "1", "33" or " 00" also matches nothing.
     */
    public static int getWeatherIcon(String weatherNumber) {
        // The result stays 0 when no branch matches, so callers must treat 0 as "no icon" rather
        // than pass it on as a drawable.
        int weatherId = 0;
        if (TextUtils.equals(weatherNumber, "00")) {
            weatherId = R.mipmap.weather_icon_00;
        } else if (TextUtils.equals(weatherNumber, "01")) {
            weatherId = R.mipmap.weather_icon_01;
        } else if (TextUtils.equals(weatherNumber, "02")) {
            weatherId = R.mipmap.weather_icon_02;
        } else if (TextUtils.equals(weatherNumber, "03")) {
            weatherId = R.mipmap.weather_icon_03;
        } else if (TextUtils.equals(weatherNumber, "04")) {
            weatherId = R.mipmap.weather_icon_04;
        } else if (TextUtils.equals(weatherNumber, "05")) {
            weatherId = R.mipmap.weather_icon_05;
        } else if (TextUtils.equals(weatherNumber, "06")) {
            weatherId = R.mipmap.weather_icon_06;
        } else if (TextUtils.equals(weatherNumber, "07")) {
            weatherId = R.mipmap.weather_icon_07;
        } else if (TextUtils.equals(weatherNumber, "08")) {
            weatherId = R.mipmap.weather_icon_08;
        } else if (TextUtils.equals(weatherNumber, "09")) {
            weatherId = R.mipmap.weather_icon_09;
        } else if (TextUtils.equals(weatherNumber, "10")) {
            weatherId = R.mipmap.weather_icon_10;
        } else if (TextUtils.equals(weatherNumber, "11")) {
            weatherId = R.mipmap.weather_icon_11;
        } else if (TextUtils.equals(weatherNumber, "12")) {
            weatherId = R.mipmap.weather_icon_12;
        } else if (TextUtils.equals(weatherNumber, "13")) {
            weatherId = R.mipmap.weather_icon_13;
        } else if (TextUtils.equals(weatherNumber, "14")) {
            weatherId = R.mipmap.weather_icon_14;
        } else if (TextUtils.equals(weatherNumber, "15")) {
            weatherId = R.mipmap.weather_icon_15;
        } else if (TextUtils.equals(weatherNumber, "16")) {
            weatherId = R.mipmap.weather_icon_16;
        } else if (TextUtils.equals(weatherNumber, "17")) {
            weatherId = R.mipmap.weather_icon_17;
        } else if (TextUtils.equals(weatherNumber, "18")) {
            weatherId = R.mipmap.weather_icon_18;
        } else if (TextUtils.equals(weatherNumber, "19")) {
            weatherId = R.mipmap.weather_icon_19;
        } else if (TextUtils.equals(weatherNumber, "20")) {
            weatherId = R.mipmap.weather_icon_20;
        } else if (TextUtils.equals(weatherNumber, "21")) {
            weatherId = R.mipmap.weather_icon_21;
        } else if (TextUtils.equals(weatherNumber, "22")) {
            weatherId = R.mipmap.weather_icon_22;
        } else if (TextUtils.equals(weatherNumber, "23")) {
            weatherId = R.mipmap.weather_icon_23;
        } else if (TextUtils.equals(weatherNumber, "24")) {
            weatherId = R.mipmap.weather_icon_24;
        } else if (TextUtils.equals(weatherNumber, "25")) {
            weatherId = R.mipmap.weather_icon_25;
        } else if (TextUtils.equals(weatherNumber, "26")) {
            weatherId = R.mipmap.weather_icon_26;
        } else if (TextUtils.equals(weatherNumber, "27")) {
            weatherId = R.mipmap.weather_icon_27;
        } else if (TextUtils.equals(weatherNumber, "28")) {
            weatherId = R.mipmap.weather_icon_28;
        } else if (TextUtils.equals(weatherNumber, "29")) {
            weatherId = R.mipmap.weather_icon_29;
        } else if (TextUtils.equals(weatherNumber, "30")) {
            weatherId = R.mipmap.weather_icon_30;
        } else if (TextUtils.equals(weatherNumber, "31")) {
            weatherId = R.mipmap.weather_icon_31;
        } else if (TextUtils.equals(weatherNumber, "32")) {
            weatherId = R.mipmap.weather_icon_32;
        }

        return weatherId;
    }

    /**
     * The "HH" pattern yields a 24-hour value from 00 to 23 for the current moment in the default
     * time zone, which is then parsed to an int.
     */
    public static boolean isDayTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH");
        String hourStr = format.format(new Date());
        int hour = Integer.parseInt(hourStr);
        // Hours 0 to 5 and 18 to 23 count as night, so daytime is 6 through 17 inclusive. For
        // example, 17:59 gives hour 17 and returns true, and 18:00 gives hour 18 and returns
        // false.
        if ((hour >= 0 && hour < 6) || (hour >= 18 && hour < 24)) {
            return false;
        } else {
            return true;
        }
    }
}
