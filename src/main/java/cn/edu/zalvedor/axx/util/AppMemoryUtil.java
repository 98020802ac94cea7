/*
 * Empties the app's internal and external cache directories by deleting their contents
 * recursively, while keeping the two directories themselves.
 */
package cn.edu.zalvedor.axx.util;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存
 */
public class AppMemoryUtil {

    /**
     * 清除应用缓存目录（内部及外部）
     */
    public static void clearCache(Context context) {
        deleteChildren(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; deleteChildren
        // then returns without doing anything.
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A directory is emptied first because File.delete fails on a directory that still
                // has children.
                deleteChildren(file);
            }
            file.delete();
        }
    }
}
