/*
 * Fetches each URL in turn on a background thread into the userpics folder on external storage,
 * collects only the paths of files saved from an HTTP 200 answer, and hands them to the listener
 * on the main thread. Storage permission is not checked here; the two static helpers let a caller
 * check and request it, with the answer arriving in onRequestPermissionsResult under
 * REQUEST_STORAGE_PERMISSION.
 */
package com.iflytek.practicemanage.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 把一组网络图片下载到外部存储的 userpics 目录，完成后在主线程回传本地路径（下载失败的图片不在其中）
 */
public class ImageDownloader extends AsyncTask<List<String>, Void, List<String>> {

    public static final int REQUEST_STORAGE_PERMISSION = 801;

    private final Activity mActivity;
    private final OnImageDownloadListener mListener;

    public ImageDownloader(Activity activity, OnImageDownloadListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public static boolean hasStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
    }

    @Override
    protected List<String> doInBackground(List<String>... lists) {
        List<String> paths = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), "userpics");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the first list passed to execute() is used.
        List<String> urls = lists[0];
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            // The file name is the text after the last '/', cut before any '?', so
            // ".../pic.jpg?w=200" gives "pic.jpg".
            String name = url.substring(url.lastIndexOf('/') + 1);
            int query = name.indexOf('?');
            if (query >= 0) {
                name = name.substring(0, query);
            }
            // The time and list index prefix keep two URLs with the same file name from
            // overwriting each other in one run.
            File file = new File(dir, System.currentTimeMillis() + "_" + i + "_" + name);
            if (download(url, file)) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    private boolean download(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // A non-200 answer returns before the file is created, so nothing is left behind.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes any partly written file so a failed download leaves no broken image in the
            // folder.
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(List<String> paths) {
        // Skips the callback once the activity is finishing, since its views may be going away.
        if (mListener != null && !mActivity.isFinishing()) {
            mListener.onImageDownloadComplete(paths);
        }
    }

    public interface OnImageDownloadListener {
        void onImageDownloadComplete(List<String> imagePathList);
    }
}
