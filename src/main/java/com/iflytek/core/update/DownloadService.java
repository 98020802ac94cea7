/*
 * Downloads an update package or installs one already on disk, driven by the extras UpdateVersion
 * puts on the start intent. When the force flag is set it downloads to the saved file, shows a
 * progress notification and installs on success. Otherwise it opens the installer for the saved
 * file straight away. Progress, success and failure go to the static listener lists held by
 * UpdateVersion.
 */
package com.iflytek.core.update;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.iflytek.core.log.Logger;
import com.iflytek.core.utils.HttpUtils;

import java.io.File;

public class DownloadService extends Service{
    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * One notification id for each service instance, so progress updates replace each other.
     */
    private final int notificationId = hashCode();
    /**
     * Blocks a second download while one runs; cleared on success and on failure.
     */
    private boolean isDownload = false;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder builder;

    private boolean isForceDownload;

    private File savedFile;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra(UpdateVersion.INTENT_EXTRA_URL);
        // A missing flag defaults to downloading.
        isForceDownload = intent.getBooleanExtra(UpdateVersion.INTENT_EXTRA_FORCE_DOWNLOAD, true);
        savedFile = (File)intent.getSerializableExtra(UpdateVersion.INTENT_EXTRA_SAVED_FILE);
        if (isForceDownload) {
            // A repeated start while downloading, or one without a URL, is ignored.
            if ((url != null) && (!isDownload)) {
                startDownload(url);
            }
        } else {
            try {
                installApk(savedFile);
            } catch (Throwable ex) {
                Logger.e(TAG, "install new apk error!!! " + ex);
                for (UpdateVersion.IUpdateListener l : UpdateVersion.updateListenerList) {
                    l.onFailure("" + ex);
                }
            }

            // Download listeners get onSuccess with the saved file even when the install threw.
            for (UpdateVersion.IDownloadListener l : UpdateVersion.downloadListenerList) {
                l.onSuccess(savedFile);
            }
        }

        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onCreate() {
        // The builder must exist before any progress callback uses it.
        initNotification();
        super.onCreate();
    }


    /**
     * 初始化显示的Notification
     */
    private void initNotification() {
        ApplicationInfo ai = getApplicationInfo();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this, "123");
        // The application's icon is used as the small icon.
        builder.setSmallIcon(ai.icon);
        builder.setSubText("正在下载新版本");
    }

    /**
     * 安装应用
     */
    private void installApk(File savedFile) {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = null;
        // 执行的数据类型
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 a content URI from the FileProvider with authority
            // <package>.fileprovider is used, and that provider must be declared in the manifest.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", savedFile);
            // setFlags replaces all flags, so it must come before addFlags below or NEW_TASK would
            // be lost.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(savedFile);
        }

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // A service has no task of its own, so the installer activity needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 下载应用
     */
    private void startDownload(String url) {
        // Set before the call so that onStartCommand skips overlapping starts.
        isDownload = true;
        HttpUtils.httpDownload(url, savedFile, new HttpUtils.IHttpDownload() {
            private double currentPro = 0;
            @Override
            public void onProgress(double total, double current) {
                // Progress is reported in steps of at least 5 points: with total 1000, current 30
                // gives 3 and is dropped, current 60 gives 6 and is reported, and the next report
                // needs 11 or more.
                double process = 100 * current / total;
                if(process - currentPro < 5){
                    return;
                }
                currentPro = process;
                for (UpdateVersion.IDownloadListener listener : UpdateVersion.downloadListenerList) {
                    listener.onProgress(total, current);
                }
                // The notification shows the percentage rounded down, out of 100.
                builder.setProgress(100, (int) process, false);

                notificationManager.notify(notificationId, builder.build());
            }

            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "" + e);
                for (UpdateVersion.IDownloadListener l : UpdateVersion.downloadListenerList) {
                    l.onFailure(e);
                }

                for (UpdateVersion.IUpdateListener l : UpdateVersion.updateListenerList) {
                    l.onFailure("更新包下载失败");

                }

                // Removes the progress notification, and the cleared flag below allows a new
                // download.
                notificationManager.cancel(notificationId);
                isDownload = false;
            }

            @Override
            public void onSuccess(File file) {
                isDownload = false;
                // The flag is cleared first, so a later start may download again even if the
                // install fails.
                notificationManager.cancel(notificationId);

                try {
                    installApk(file);
                } catch (Throwable ex) {
                    Logger.e(TAG, "install new apk error!!! " + ex);
                    for (UpdateVersion.IUpdateListener l : UpdateVersion.updateListenerList) {
                        l.onFailure("" + ex);
                    }
                }

                for (UpdateVersion.IDownloadListener l : UpdateVersion.downloadListenerList) {
                    l.onSuccess(file);
                }
            }
        });
    }

}
