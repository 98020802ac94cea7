/*
 * Decides whether an app update is needed and hands the work to DownloadService. update stores its
 * arguments in the single shared instance, then compares the installed version and any package
 * already at the saved file with the requested version code. It then reports that no update is
 * needed, offers an install of the local package, or prepares the file for a download. The offer
 * goes only through the registered dialog listeners, whose confirmation calls confirmUpdate to
 * start the service. The static listener lists, to which the set methods append, are read by
 * DownloadService too.
 */
package com.iflytek.core.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.core.R;
import com.iflytek.core.log.Logger;
import com.iflytek.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义升级逻辑: <br>
 * 设置自定义的updateDialogListener <br>
 * 设置自定义的downloadListener <br>
 * 设置自定义的updateListener <br>
 * 
 * 默认升级逻辑: <br>
 * Apk下载成功后安装新版本 <br>
 * 自定义或默认的升级提示界面 <br>
 */
public final class UpdateVersion {

    private static final String TAG = UpdateVersion.class.getSimpleName();

    /**
     * The single instance; each update call overwrites its fields, so the latest call wins.
     */
    static UpdateVersion sInstance = new UpdateVersion();
    /**
     * Package-visible so that DownloadService can notify these listeners directly.
     */
    static List<IUpdateDialogListener> updateDialogListenerList = new ArrayList<>();
    static List<IDownloadListener> downloadListenerList = new ArrayList<>();
    static List<IUpdateListener> updateListenerList = new ArrayList<>();
    
    static final String INTENT_EXTRA_URL = "com.iflytek.core.intent.extra.update_url";
    static final String INTENT_EXTRA_FORCE_DOWNLOAD = "com.iflytek.core.intent.extra.update_force_download";
    static final String INTENT_EXTRA_SAVED_FILE = "com.iflytek.com.intent.extra.update_saved_file";

    /**
     * Set by doUpdate; confirmUpdate and the default dialog read it, so update must run first.
     */
    private Context context;
    private File savedFile;
    private String apkUrl;
    private int versionCode;
    private String versionDescription;
    /**
     * False when the local package is already current, which tells DownloadService to install
     * without downloading.
     */
    private boolean isForceDownload;

    private UpdateVersion() {}

    public interface IUpdateDialogListener {
        void onUpdateDialogShow(UpdateVersion updateVersion, int versionCode, String versionDescription);
    }

    /**
     * dispatch confirm update to all registered UpdateDialogListener objects
     */
    private void performUpdate() {
        // With no dialog listener registered, nothing is shown and no download starts.
        for (IUpdateDialogListener l : updateDialogListenerList) {
            l.onUpdateDialogShow(this, versionCode, versionDescription);
        }
    }

    /**
     * starting download service
     */
    public void confirmUpdate() {
        // Relies on the context, URL and file stored by the most recent doUpdate, so it must
        // follow an update call.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(INTENT_EXTRA_URL, apkUrl);
        intent.putExtra(INTENT_EXTRA_FORCE_DOWNLOAD, isForceDownload);
        // File is Serializable, so it travels as a serializable extra.
        intent.putExtra(INTENT_EXTRA_SAVED_FILE, savedFile);
        context.startService(intent);
    }

    public interface IDownloadListener {
        /**
         * 下载过程中获取的进度条
         * 
         * @param total 总进度
         * @param current 当前进度
         */
        void onProgress(double total, double current);

        /**
         * 下载成功后的回调接口
         * 
         * @param file 下载后的安装包
         */
        void onSuccess(File file);

        /**
         * 下载失败后的回调接口
         * 
         * @param e 异常
         */
        void onFailure(Exception e);
    }

    public interface IUpdateListener {

        /**
         * 更新安装包版本成功后的回调接口
         * 
         */
        void onSuccess();

        /**
         * 更新安装包版本失败后的回调接口
         * 
         * @param errMsg 错误信息
         */
        void onFailure(String errMsg);
    }

    private File defaultSavedFile() {
        // Without external storage the package goes to the app's own files, not to a "null" folder.
        String dir = FileUtils.getSDCardPath() != null ? FileUtils.getSDCardPath() : context.getFilesDir().getPath();
        // Example: for package a.b the file is <dir>/a.b_update.apk.
        return new File(dir + File.separator + context.getPackageName() + "_update.apk");
    }

    private void doUpdate(Context context, String apkUrl, int versionCode, String versionDescription, File savedFile) {

        this.context = context;
        this.apkUrl = apkUrl;
        this.versionCode = versionCode;
        this.versionDescription = versionDescription;
        // A null file selects the default location.
        this.savedFile = (savedFile == null) ? defaultSavedFile() : savedFile;

        // Three outcomes: the installed version is already current, a matching package is already
        // saved, or a fresh download goes into an emptied file.
        if (checkAppVersion()){
            Logger.d(TAG, "当前版本已经是最新", false);
            for (IUpdateListener l : updateListenerList) {
                l.onFailure("当前版本已经是最新");
            }
        } else if (checkArchiveVersionAndPackageName()) {
            // Reached only when the installed version is older than the one requested.
            isForceDownload = false;
            Logger.d(TAG, "最新版本已经存在本地，无需重新下载", false);
            performUpdate();
        } else {
            // Any stale file is deleted and a new one created; on failure the update listeners get
            // a path error and no dialog is shown.
            boolean isCreate = FileUtils.createFileByDeleteOldFile(this.savedFile);
            if (isCreate) {
                isForceDownload = true;
                performUpdate();
            } else {
                for (IUpdateListener l : updateListenerList) {
                    l.onFailure("文件路径错误");
                }
                Logger.e(TAG, "文件路径错误");
            }
        }
    }

    private boolean checkAppVersion() {
        boolean isValid = false;
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            // treated as not installed, so the update goes on
        }
        if (pi != null) {
            // Example: installed 12 with 12 requested counts as up to date; installed 11 does not.
            if (pi.versionCode >= versionCode) {
                isValid = true;
            }
        }
        return isValid;
    }

    public boolean checkArchiveVersionAndPackageName() {
        boolean isValid = false;
        if (savedFile.exists()) {
            PackageManager pm = context.getPackageManager();
            // Null for a file that cannot be parsed as a package, which then counts as not usable.
            PackageInfo pi = pm.getPackageArchiveInfo(savedFile.getAbsolutePath(), PackageManager.GET_META_DATA);
            // The saved package must carry this app's package name and at least the requested
            // version.
            if ((pi != null)
                    && (pi.packageName.equals(context.getPackageName()))
                    && (pi.versionCode >= versionCode)) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * trigger update process
     * 
     * @param apkUrl request url
     * @param versionCode new version code
     * @param versionDescription new version code description
     */
    public static void update(Context context, String apkUrl, int versionCode, String versionDescription) {
        update(context, apkUrl, versionCode, versionDescription, null);
    }

    /**
     * trigger update process, if savedFile is null, the default saved file is &lt;packageName&gt;_update.apk on the SD card
     * 
     * @param apkUrl request url
     * @param versionCode new version code
     * @param versionDescription new version code description
     */
    public static void update(Context context, String apkUrl, int versionCode, String versionDescription, File savedFile) {
        sInstance.doUpdate(context, apkUrl, versionCode, versionDescription, savedFile);
    }
    
    /**
     * register update dialog listener, null registers {@link DefaultUpdateDialogListener}
     * 
     * @param l listener can be null
     */
    public static void setUpdateDialogListener(IUpdateDialogListener l) {
        // Each call appends, so earlier listeners stay registered and all of them are called on
        // each update.
        updateDialogListenerList.add((l == null) ? new DefaultUpdateDialogListener() : l);
    }

    /**
     * register downloadlistener
     * 
     * @param l listener can be null
     */
    public static void setDownloadListener(IDownloadListener l) {
        // A null listener adds a default that does nothing.
        downloadListenerList.add((l == null) ? new DefaultDownloadListener() : l);
    }

    /**
     * register UpdateListener
     * 
     * @param l listener can be null
     */
    public static void setUpdateListener(IUpdateListener l) {
        updateListenerList.add((l == null) ? new DefaultUpdateListener() : l);
    }

    static class DefaultUpdateDialogListener implements IUpdateDialogListener {

        @Override
        public void onUpdateDialogShow(final UpdateVersion updateVersion, int versionCode, String versionDescription) {
            // Built on the context given to update, so that context must be able to host a dialog,
            // such as an Activity; back and outside taps cannot dismiss it.
            AlertDialog dialog = new AlertDialog.Builder(sInstance.context).setCancelable(false)
                    .setTitle(R.string.update_dialog_title)
                    .setMessage(versionDescription)
                    .setPositiveButton(R.string.update_dialog_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Confirming starts DownloadService; the negative button only closes
                            // the dialog.
                            updateVersion.confirmUpdate();
                        }
                    }).setNegativeButton(R.string.update_dialog_cancel, null).create();
            
            dialog.show();
        }
    };
    
    /**
     * Ignores every event; registered when a null download listener is given.
     */
    static class DefaultDownloadListener implements IDownloadListener {

        @Override
        public void onProgress(double total, double current) {
        }

        @Override
        public void onSuccess(File file) {
        }

        @Override
        public void onFailure(Exception e) {
        }
    };

    /**
     * Ignores every event; registered when a null update listener is given.
     */
    static class DefaultUpdateListener implements IUpdateListener {

        @Override
        public void onSuccess() {
            
        }

        @Override
        public void onFailure(String errMsg) {
            
        }
    };
    
}
