/*
 * Checks a server for a newer app build, asks the user to update, and drives the download and
 * install through UpdateVersion. checkUpdate and checkUpdateTip fetch the update info once into
 * GlobalVariable.updateInfo. parseUpdateInfo then compares version codes, registers the dialog and
 * download listeners and starts UpdateVersion.update. isUpdating stops a second check from
 * starting while one is in flight, and the end paths reset it. The host activity must forward its
 * create, resume, pause and destroy calls, because isFront decides whether a prompt may be shown.
 */
package cn.edu.zalvedor.axx.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.config.GlobalVariable;
import cn.edu.zalvedor.axx.dialog.AppupdateDialog;
import cn.edu.zalvedor.axx.dialog.LoadingDialog;
import cn.edu.zalvedor.axx.model.UpdateEntity;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;

import com.iflytek.core.update.UpdateVersion;
import com.iflytek.core.utils.ApplicationUtils;
import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateHelper {
    protected Activity mContext;
    /**
     * True from the start of a check until it ends in an error, an up-to-date result, a cancel, a
     * skipped prompt, or a finished or failed download. Choosing to update leaves it set.
     */
    private boolean isUpdating = false;
    private UpdateVersion mUpdateVersion;
    private AppupdateDialog mAppupdateDialog;
    LoadingDialog mLoadingDialog;
    /**
     * True only between onActivityResume and onActivityPause. A prompt that arrives while this is
     * false is dropped and isUpdating is cleared, so the next resume checks again.
     */
    private boolean isFront = false;

    public VersionUpdateHelper(Activity context) {
        this.mContext = context;
    }

    public void checkUpdate() {
        // A non-forced update is offered once: after its dialog is shown, isUpdateTiped stays true
        // and later calls return here. A forced update (isForceUpdate) passes this guard and is
        // offered again on each call.
        if (isUpdating || (!GlobalVariable.isForceUpdate && GlobalVariable.isUpdateTiped)) return;

        // Info cached by an earlier fetch is reused, so the network is queried only until one
        // response parses to a non-null UpdateEntity.
        if (GlobalVariable.updateInfo != null) {
            isUpdating = true;
            parseUpdateInfo(false);
        } else {
            isUpdating = true;
            int version = ApplicationUtils.getAppVersionCode();
            RemoteDataSource.getInstance().checkVersion(mContext, String.valueOf(version), new VolleyHelper.OnResponseCallback() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject mJsonObj = new JSONObject(result);
                        // getString throws JSONException when "data" is missing; the catch below
                        // then clears the flag.
                        String response = mJsonObj.getString("data");
                        if (TextUtils.isEmpty(response)) {
                            isUpdating = false;
                        } else {
                            GlobalVariable.updateInfo = ParseUtils.jsonToObject(response, UpdateEntity.class);
                            if (GlobalVariable.updateInfo == null) {
                                isUpdating = false;
                            } else {
                                parseUpdateInfo(false);
                            }
                        }
                    } catch (JSONException e) {
                        isUpdating = false;
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message) {
                    isUpdating = false;
                    ToastUtils.showShort(message);
                }
            });
        }
    }


    /**
     * Same flow as checkUpdate, but it skips the once-only rule and passes true, so an up-to-date
     * result is reported to the user with a toast.
     */
    public void checkUpdateTip() {
        if (isUpdating) return;

        if (GlobalVariable.updateInfo != null) {
            isUpdating = true;
            parseUpdateInfo(true);
        } else {
            isUpdating = true;
            int version = ApplicationUtils.getAppVersionCode();
            RemoteDataSource.getInstance().checkVersion(mContext, String.valueOf(version), new VolleyHelper.OnResponseCallback() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject mJsonObj = new JSONObject(result);
                        String response = mJsonObj.getString("data");
                        if (TextUtils.isEmpty(response)) {
                            isUpdating = false;
                        } else {
                            GlobalVariable.updateInfo = ParseUtils.jsonToObject(response, UpdateEntity.class);
                            if (GlobalVariable.updateInfo == null) {
                                isUpdating = false;
                            } else {
                                parseUpdateInfo(true);
                            }
                        }
                    } catch (JSONException e) {
                        isUpdating = false;
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message) {
                    isUpdating = false;
                    ToastUtils.showShort(message);
                }
            });
        }
    }


    /**
     * Takes the update path only when the server code is greater than the installed one. Example:
     * installed 12 and getBanben "15" give 12 < 15, so the download path runs. A value that fails
     * to parse leaves versionCode at 0, and the app counts as current.
     */
    public void parseUpdateInfo(boolean isTip) {
        if (GlobalVariable.updateInfo != null) {
            int versionCode = 0;
            try {
                versionCode = Integer.parseInt(GlobalVariable.updateInfo.getBanben());
            } catch (Exception e) {
            }
            int version = ApplicationUtils.getAppVersionCode();
            if (version >= versionCode) {
                isUpdating = false;
                if (isTip) {
                    ToastUtils.showShort("当前已经是最新版本");
                }
            } else {
                String url = GlobalVariable.updateInfo.getFileUrl();
                // Created here but shown only once download progress arrives or the install step's
                // archive check fails.
                mLoadingDialog = new LoadingDialog(mContext);
                mLoadingDialog.setProgress("正在下载");
                // Both listeners are registered on UpdateVersion before update is called, so its
                // callbacks reach this instance. The dialog listener receives the UpdateVersion
                // that installProcess later uses.
                UpdateVersion.setUpdateDialogListener(new UpdateVersion.IUpdateDialogListener() {
                    @Override
                    public void onUpdateDialogShow(final UpdateVersion updateVersion, int appVersionCode, String message) {
                        try {
                            mAppupdateDialog = new AppupdateDialog(mContext);
                            mAppupdateDialog.updateMsg(message, new Runnable() {
                                @Override
                                public void run() {
                                    // Stored before installProcess runs, since that method reads
                                    // it from this field.
                                    mUpdateVersion = updateVersion;
                                    installProcess();
                                    AppMemoryUtil.clearCache(SocialApplication.getInstance().getApplicationContext());
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    // Cancelling ends the attempt but updateInfo stays cached, so
                                    // a forced update is offered again on the next check.
                                    isUpdating = false;
                                }
                            });
                            // A getGxlx value of "1" marks the update as forced. The dialog loses
                            // its cancel button, and isForceUpdate lets checkUpdate prompt again
                            // even after a tip was shown.
                            if ("1".equals(GlobalVariable.updateInfo.getGxlx())) {
                                GlobalVariable.isForceUpdate = true;
                                mAppupdateDialog.setNoCancelBtn();
                            } else {
                                GlobalVariable.isForceUpdate = false;
                            }
                            // isUpdateTiped is set only when the dialog really appears, so a
                            // prompt skipped while paused does not count as shown.
                            if (isFront) {
                                GlobalVariable.isUpdateTiped = true;
                                mAppupdateDialog.show();
                            } else {
                                isUpdating = false;
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                });
                UpdateVersion.setDownloadListener(new UpdateVersion.IDownloadListener() {
                    @Override
                    public void onFailure(Exception ex) {
                        isUpdating = false;
                        mLoadingDialog.hide();
                    }

                    @Override
                    public void onProgress(double max, double progress) {
                        try {
                            Log.d("1111111", "max = " + max + "----progress=" + progress);
                            if (!mLoadingDialog.isShowing()) {
                                mLoadingDialog.show();
                            }
                            // Integer percent of the download. Example: max 2000 and progress 500
                            // give 25. A max of 0 gives infinity or NaN, which casts to
                            // Integer.MAX_VALUE or 0.
                            int p = (int) (100.0 * progress / max);
                            mLoadingDialog.setProgress("正在下载：" + p + "%");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        isUpdating = false;
                        mLoadingDialog.hide();
                    }
                });
                // Passes the parsed server code and the getGxrz text. The dialog, progress and
                // result come back through the listeners set above.
                UpdateVersion.update(mContext, url, versionCode, GlobalVariable.updateInfo.getGxrz());
            }
        }
    }


    /**
     * Runs when the user confirms the update. On API 26 and later the app needs the user's leave
     * to install packages. Without it, a non-cancelable dialog sends the user to settings and
     * nothing is installed in this call.
     */
    public void installProcess() {
        boolean haveInstallPermission = true;
        if (Build.VERSION.SDK_INT >= 26) {
            haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The repeated check keeps the call guarded by API 26 inside this
                                // listener, matching the @RequiresApi(O) on the target method.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    startInstallPermissionSettingActivity();
                                }
                            }
                        })
                        .create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }

        if (haveInstallPermission) {
            //有安装未知来源应用权限
            if (mUpdateVersion != null) {
                try {
                    // If the archive check fails, the loading dialog is shown again when the
                    // activity is in front; otherwise the attempt ends. confirmUpdate below runs
                    // whether the check passed, failed or threw.
                    if (!mUpdateVersion.checkArchiveVersionAndPackageName()) {
                        if (isFront) {
                            mLoadingDialog.show();
                        } else {
                            isUpdating = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mUpdateVersion.confirmUpdate();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // 注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // Opens the system screen where the user lets this app install unknown-source packages;
        // 10086 is the request code passed with it.
        mContext.startActivityForResult(intent, 10086);
    }

    /**
     * Lets a new check start even if an earlier one never reached an end path.
     */
    public void onActivityCreate() {
        isUpdating = false;
    }

    /**
     * Marks the activity as in front before checking, so a prompt from cached info can show at
     * once. Any exception from the check is swallowed.
     */
    public void onActivityResume() {
        try {
            isFront = true;
            checkUpdate();
        } catch (Exception e) {
        }
    }

    /**
     * Later dialog callbacks see false and skip the prompt.
     */
    public void onActivityPause() {
        isFront = false;
    }

    /**
     * Ends the attempt and dismisses both dialogs so they are not left on the destroyed activity's
     * window.
     */
    public void onActivityDestroy() {
        try {
            isUpdating = false;
            if (mAppupdateDialog!=null){
                mAppupdateDialog.dismiss();
            }
            if (mLoadingDialog!=null) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
