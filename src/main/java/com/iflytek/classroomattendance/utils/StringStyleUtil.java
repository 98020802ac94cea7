/*
 * Splits a digit string into groups of four separated by single spaces, for display.
 */
package com.iflytek.classroomattendance.utils;

/**
 * 文本显示格式工具
 */
public class StringStyleUtil {

    protected StringStyleUtil() {
    }

    /**
     * 数字密码每 4 位之间加一个空格，便于朗读，例如 "12345678" 显示为 "1234 5678"
     *
     * @param pwdHint 数字密码
     * @return 加空格后的密码；null 时为空串
     */
    public static String getStyledPwdHint(String pwdHint) {
        if (pwdHint == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // For example, "1234567890" is processed as i=0 "1234", i=4 " 5678", i=8 " 90", giving
        // "1234 5678 90". The last group may be shorter, and an empty string returns "".
        for (int i = 0; i < pwdHint.length(); i += 4) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(pwdHint, i, Math.min(i + 4, pwdHint.length()));
        }
        return builder.toString();
    }
}
