package com.iflytek.classroomattendance.utils;

/**
 * 文本显示格式工具
 */
public class StringStyleUtil {

    /**
     * 数字密码前四位与其后的数字之间加一个空格，便于朗读，例如 "12345678" 显示为 "1234 5678"
     *
     * @param pwdHint 数字密码
     * @return 加空格后的密码
     */
    public static String getStyledPwdHint(String pwdHint) {
        return pwdHint.substring(0, 4) + " " + pwdHint.substring(4, pwdHint.length());
    }
}
