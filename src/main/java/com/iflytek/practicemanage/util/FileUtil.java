/*
 * Gives this package the attendance module's file helper; the private constructor prevents
 * instances.
 */
package com.iflytek.practicemanage.util;

/**
 * 文件工具，即 {@link com.iflytek.classroomattendance.utils.FileUtil}：保存图片、删除文件。
 */
public class FileUtil extends com.iflytek.classroomattendance.utils.FileUtil {

    private FileUtil() {
    }
}
