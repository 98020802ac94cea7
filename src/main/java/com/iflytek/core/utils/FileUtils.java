/*
 * Helpers for the external storage path, directories and single files, reporting failure through a
 * false or null return instead of exceptions. Writing and recreating a file first make sure its
 * parent directory exists.
 */
package com.iflytek.core.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The external storage's path, or null when it is not mounted.
     */
    public static String getSDCardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean createOrExistsDir(File dir) {
        // An existing path counts only if it is a directory; a plain file of that name gives
        // false.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static List<File> listFilesInDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        // Null also when the path is not a directory or cannot be read; the array is copied into a
        // modifiable list.
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }

    public static boolean deleteFile(File file) {
        // A path that does not exist counts as deleted; a directory is never deleted and gives
        // false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null || file.exists() && !file.delete()) {
            return false;
        }
        // A bare file name has no parent file, so this step fails for it.
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFileFromString(String filePath, String content, boolean append) {
        File file = new File(filePath);
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8")) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
