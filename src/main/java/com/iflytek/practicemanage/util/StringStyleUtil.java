/*
 * Gives this package the parent class's text-style helpers; the private constructor blocks
 * instances.
 */
package com.iflytek.practicemanage.util;

/**
 * 文字样式工具，即 {@link com.iflytek.classroomattendance.utils.StringStyleUtil}。
 */
public class StringStyleUtil extends com.iflytek.classroomattendance.utils.StringStyleUtil {

    private StringStyleUtil() {
    }
}
