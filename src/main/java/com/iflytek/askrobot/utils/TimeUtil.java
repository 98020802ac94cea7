package com.iflytek.askrobot.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeUtil {

    public static String getTime(long timeStample){

        long currentTime = System.currentTimeMillis();//当前时间戳
        // Whole local-time days between now and the timestamp, by truncating division. A future timestamp
        // gives a negative gap and falls through to the full date format.
        TimeZone tz = TimeZone.getDefault();
        long timeGap = (currentTime + tz.getOffset(currentTime))/1000/60/60/24-(timeStample + tz.getOffset(timeStample))/1000/60/60/24;
        String resultTime = "";SimpleDateFormat sdf = null;
        switch ((int) timeGap){

            case 0:
                sdf =new SimpleDateFormat("HH:mm");

                resultTime = sdf.format(timeStample);
                break;
            case 1:
                sdf =new SimpleDateFormat("HH:mm");
                resultTime = "昨天" + sdf.format(timeStample);
                break;
            case 2:
                sdf =new SimpleDateFormat("HH:mm");
                resultTime = "前天" + sdf.format(timeStample);
                break;
            default:
                sdf =new SimpleDateFormat("yyyy:MM:dd");
                resultTime = sdf.format(timeStample);

        }

        return resultTime;
    }
}
