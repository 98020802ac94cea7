package com.iflytek.core.utils;

public class StringUtils {

    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
