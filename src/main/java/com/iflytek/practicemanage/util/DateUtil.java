/*
 * Splits server timestamps at their first space into date and time parts, and turns dates into
 * Chinese weekday names through the WEEKS table.
 */
package com.iflytek.practicemanage.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。服务器时间的格式为 "yyyy-MM-dd HH:mm:ss"。
 */
public class DateUtil {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since that field counts Sunday as 1 and Saturday as
     * 7.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateUtil() {
    }

    /**
     * 今天的日期和星期，如 "2024-03-05 星期二"
     */
    public static String StringData() {
        Date now = new Date();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + " " + getWeek(now);
    }

    /**
     * 服务器时间的时间部分，如 "08:30:12"
     */
    public static String getServerTime(String serverTime) {
        if (serverTime == null) {
            return "";
        }
        // For a value shaped "yyyy-MM-dd HH:mm:ss" the space is at index 10, giving "HH:mm:ss"; a
        // value without a space is returned whole.
        int index = serverTime.trim().indexOf(' ');
        return index < 0 ? serverTime.trim() : serverTime.trim().substring(index + 1);
    }

    /**
     * 服务器时间的日期部分，如 "2024-03-05"
     */
    public static String getFormatDateStr(String serverTime) {
        if (serverTime == null) {
            return "";
        }
        int index = serverTime.trim().indexOf(' ');
        return index < 0 ? serverTime.trim() : serverTime.trim().substring(0, index);
    }

    /**
     * 服务器时间是星期几，如 "星期二"；日期无法解析时为空串
     */
    public static String getWeekFarmat(String serverTime) {
        try {
            // A null or empty input becomes "", which fails to parse and so yields "".
            return getWeek(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(getFormatDateStr(serverTime)));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * 两个日期相差的月数（不计先后）
     */
    public static int getMonths(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Only the year and month fields count, so the last day of one month and the first of the
        // next differ by 1, and January to March of the following year gives 12 + 2 = 14.
        int months = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12
                + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
        return Math.abs(months);
    }

    private static String getWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
