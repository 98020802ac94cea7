package com.iflytek.practicemanage.util;

/**
 * 文字样式工具
 */
public class StringStyleUtil {

    private StringStyleUtil() {
    }

    /**
     * 数字密码提示：每 4 位之间空一格，便于朗读，如 "1234 5678"
     */
    public static String getStyledPwdHint(String pwd) {
        if (pwd == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pwd.length(); i += 4) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(pwd, i, Math.min(i + 4, pwd.length()));
        }
        return builder.toString();
    }
}
