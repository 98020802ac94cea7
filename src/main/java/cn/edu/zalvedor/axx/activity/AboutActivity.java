/*
 * Runs the About screen, which shows the app version, stores a Wi-Fi-update preference and opens
 * the privacy and usage pages in WebActivity. It also runs a manual update check. checkVersion
 * asks the server for update info and compares its version with the installed version code. If the
 * server version is newer, an update dialog is shown through a static UpdateVersion listener.
 * Confirming the dialog calls installProcess. On API 26 and above, that first makes sure the app
 * may install packages, sending the user to system settings if not. It then resumes through
 * onActivityResult. The isUpdating flag blocks overlapping checks until one of the exit paths
 * clears it.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.dialog.AppupdateDialog;
import cn.edu.zalvedor.axx.model.UpdateEntity;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.DefaultPreference;

import com.iflytek.core.update.UpdateVersion;
import com.iflytek.core.utils.ApplicationUtils;
import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import org.json.JSONException;
import org.json.JSONObject;


public class AboutActivity extends BaseActivity implements View.OnClickListener{

    private TextView versionTxt;
    private CheckBox cbWifiUpdate;
    /**
     * Set only when the user confirms the update dialog, so that installProcess can still call
     * confirmUpdate later, after the user comes back from the settings screen.
     */
    private UpdateVersion updateVersion;
    /**
     * Guards checkUpdate against repeated taps. Every path that ends a check must reset it to
     * false, or later taps are ignored for the rest of the activity's life.
     */
    private boolean isUpdating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onActionInit() {

        findViewById(R.id.tv_usageAgreement).setOnClickListener(this);
        this.findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // cbWifiUpdate is assigned in onViewInit, so this depends on onViewInit having run before
        // onActionInit. Otherwise the field is still null here.
        this.cbWifiUpdate.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes straight to the "WIFI-UPDATE" key, which onDataInit reads
                // back to restore the checkbox state.
                DefaultPreference.putBoolean(mContext, "WIFI-UPDATE", isChecked);
            }
        });
        findViewById(R.id.tv_privateProtocol).setOnClickListener(this);
        findViewById(R.id.tv_checkUpdate).setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        String versionName = ApplicationUtils.getAppVersionName();
        versionTxt.setText(versionName);
        cbWifiUpdate.setChecked(DefaultPreference.getBoolean(mContext, "WIFI-UPDATE"));

    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_about;
    }

    @Override
    protected void onViewInit() {
        versionTxt = (TextView) this.findViewById(R.id.version_txt);
        cbWifiUpdate = (CheckBox)this.findViewById(R.id.ch_wifi_update);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_privateProtocol:
                WebActivity.loadAboutUrl(mContext,
                        "https://in.school.example/zhxy-scps/privacy-policy.html",
                        "隐私政策");
                break;
            case R.id.tv_usageAgreement:
                WebActivity.loadAboutUrl(mContext,
                        "https://in.school.example/zhxy-scps/liability-protocol.html",
                        "使用协议");
                break;
            case R.id.tv_checkUpdate:
                checkUpdate();
                break;

        }
    }



    /**
     * Asks the server with the current version code and reads the "data" field of the reply. An
     * empty data field, or one that fails to parse, ends quietly. An equal or older server version
     * shows a toast. Only a newer one reaches the dialog and download path.
     */
    private void checkUpdate() {
        if (isUpdating) {// 下载过程中，防止重复点击
            return;
        }
        isUpdating = true;
        final int versionCode = ApplicationUtils.getAppVersionCode();
        RemoteDataSource.getInstance().checkVersion(mContext, String.valueOf(versionCode), new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws JSONException when "data" is absent. The catch below resets
                    // isUpdating in that case.
                    String data = jsonObject.getString("data");
                   if (TextUtils.isEmpty(data)) {// 没升级
                       isUpdating = false;
                       return;
                   }
                   final UpdateEntity updateInfo = ParseUtils.jsonToObject(data,UpdateEntity.class);
                    if (updateInfo == null){
                        isUpdating = false;
                        return;
                    }
                   // A banben value that is not a number leaves version at 0. So with versionCode
                   // 12, "15" leads to the dialog, while "abc" gives 12 >= 0 and the "already
                   // latest" toast.
                   int version=0;
                   try {
                       version = Integer.parseInt(updateInfo.getBanben());
                   }catch (Exception e){
                   }
                    if (versionCode >= version) {
                        ToastUtils.showShort("当前已经是最新版本");
                        isUpdating = false;
                        return;
                    }
                    String url = updateInfo.getFileUrl();
                    // The listener is set through a static method before update is called, so it
                    // is in place when UpdateVersion asks for the dialog. It keeps a reference to
                    // this activity.
                    UpdateVersion.setUpdateDialogListener(new UpdateVersion.IUpdateDialogListener() {
                        @Override
                        public void onUpdateDialogShow(final UpdateVersion updateVersion, int version, String describe) {
                            //显示下载
                            AppupdateDialog dialog = new AppupdateDialog(AboutActivity.this);
                            dialog.updateMsg(describe, new Runnable() {
                                @Override
                                public void run() {
                                    // Both dialog actions clear isUpdating. The confirm action
                                    // first keeps the UpdateVersion instance for installProcess
                                    // and any later retry.
                                    AboutActivity.this.updateVersion = updateVersion;
                                    installProcess();
                                    isUpdating = false;
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    isUpdating = false;
                                }
                            });
                            // Putting the literal first keeps a null gxlx from throwing. Only the
                            // exact value "1" calls setNoCancelBtn.
                            if ("1".equals(updateInfo.getGxlx())) {
                                dialog.setNoCancelBtn();
                            }
                            dialog.show();
                        }
                    });
                    UpdateVersion.update(AboutActivity.this, url, version, updateInfo.getGxrz());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The JSONException path must also clear the flag, or every later check would
                    // return at once.
                    isUpdating =false;
                }
            }

            @Override
            public void onError(String s) {
                isUpdating =false;
                ToastUtils.showShort(s);
            }
        });


    }


    /**
     * Calls confirmUpdate only once install permission is known. On API 26 and above without that
     * permission, it shows a dialog leading to settings and returns, and the install resumes from
     * onActivityResult.
     */
    private void installProcess() {
        boolean haveInstallPermission = true;
//先获取是否有安装未知来源应用的权限
        if (Build.VERSION.SDK_INT >= 26) {
           haveInstallPermission = this.getPackageManager().canRequestPackageInstalls();
         if (!haveInstallPermission) {//没有权限
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
             builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
             builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                     @Override
                    public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
                         // The repeated version check satisfies the RequiresApi annotation on
                         // startInstallPermissionSettingActivity.
                         if (Build.VERSION.SDK_INT >= 26) {
                               startInstallPermissionSettingActivity();
                          }
                    }
             });
            AlertDialog dialog = builder.create();
            dialog.show();
                // Returning here skips confirmUpdate, so nothing is installed until the user
                // grants the permission and onActivityResult calls installProcess again.
                return;
         }
    }
        if(haveInstallPermission) {
        if(updateVersion != null) {
              updateVersion.confirmUpdate();
            }
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // Request code 10086 must match the case in onActivityResult for the install to resume.
        startActivityForResult(intent, 10086);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return re-runs installProcess. Any other result code leaves the update
        // unconfirmed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10086:
                    installProcess();
                    break;
            }
        }
    }
}
