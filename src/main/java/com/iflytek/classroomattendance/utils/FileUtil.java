/*
 * Static file helpers that save a bitmap as PNG and delete a regular file. Both report the outcome
 * as a boolean instead of throwing.
 */
package com.iflytek.classroomattendance.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    protected FileUtil() {
    }

    /**
     * 把图片以 PNG 保存到指定路径，目录不存在时先创建
     *
     * @param bitmap 图片
     * @param path   保存路径
     * @return 是否保存成功
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked. If the directory still does not exist,
        // FileOutputStream throws FileNotFoundException, an IOException, and the method returns
        // false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect. saved reflects
            // whether compress succeeded.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The finally block closes the stream on both paths. A failed close is only printed
            // and does not change the returned value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件，文件不存在时不做处理
     *
     * @param path 文件路径
     * @return 是否删除了文件
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        // isFile is false for directories and missing paths, so delete runs only on an existing
        // regular file.
        return file.isFile() && file.delete();
    }
}
