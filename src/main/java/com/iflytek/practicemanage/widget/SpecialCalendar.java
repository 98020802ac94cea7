/*
 * Answers the date questions a month view needs: leap year, days in a month, and the weekday the
 * month starts on.
 */
package com.iflytek.practicemanage.widget;

import java.util.Calendar;

/**
 * 日历计算：闰年、某月天数、某月第一天是星期几
 */
public class SpecialCalendar {

    /**
     * 是否为闰年
     */
    public boolean isLeapYear(int year) {
        // Gregorian rule: year 100 is divisible by 4 and by 100 but not by 400, so it gives false;
        // year 400 gives true.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * 某月的天数；month 为 1-12，0 表示上一年的 12 月
     */
    public int getDaysOfMonth(boolean isLeapyear, int month) {
        // Months not listed below, including 0 and values outside 1-12, fall to the default and
        // get 31; February depends only on the flag passed in.
        switch (month) {
            case 2:
                return isLeapyear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /**
     * 某月第一天是星期几，0 为星期日
     */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months count from 0, hence month - 1; the default lenient calendar turns month
        // 0 into December of year - 1.
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives 0 to 6.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
