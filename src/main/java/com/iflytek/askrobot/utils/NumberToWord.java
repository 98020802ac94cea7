package com.iflytek.askrobot.utils;

import android.text.TextUtils;

/**
 * Numbers in Chinese words, for the teaching week ("第十二教学周") and the weekday.
 */
public class NumberToWord {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private static final String[] WEEK_DAYS = {"一", "二", "三", "四", "五", "六", "日"};

    /**
     * "3" gives "三", "12" "十二", "20" "二十", "105" "一百零五". Anything that is not a
     * number from 0 to 9999 gives "".
     */
    public static String transfer(String number) {
        int value;
        try {
            value = Integer.parseInt(number.trim());
        } catch (Exception e) {
            return "";
        }
        if (value < 0 || value > 9999) {
            return "";
        }
        if (value == 0) {
            return DIGITS[0];
        }
        String[] units = {"千", "百", "十", ""};
        int[] divisors = {1000, 100, 10, 1};
        StringBuilder word = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < divisors.length; i++) {
            int digit = value / divisors[i] % 10;
            if (digit == 0) {
                zero = word.length() > 0;
                continue;
            }
            if (zero) {
                word.append(DIGITS[0]);
                zero = false;
            }
            // 10 to 19 are said "十", "十一"..., not "一十"
            if (!(digit == 1 && i == 2 && word.length() == 0)) {
                word.append(DIGITS[digit]);
            }
            word.append(units[i]);
        }
        return word.toString();
    }

    /**
     * The weekday "1" (Monday) to "7" (Sunday; "0" too) in words: style 1 "星期一", style 2
     * "周一". Anything else gives "".
     */
    public static String transferToWeek(String day, int style) {
        if (TextUtils.isEmpty(day)) {
            return "";
        }
        int value;
        try {
            value = Integer.parseInt(day.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (value == 0) {
            value = 7;
        }
        if (value < 1 || value > 7) {
            return "";
        }
        String prefix = style == 1 ? "星期" : "周";
        return prefix + WEEK_DAYS[value - 1];
    }
}
