/*
 * Application subclass that starts the speech SDK with the app id from resources and creates the
 * face identity verifier on request. Its context lookup and SDK start both read the static
 * `iFlyApp`. So `setApplication` must have stored an Application before `onCreate` or
 * `getApplicationContext` run, or those calls hit a null reference.
 */
package com.iflytek.classroomattendance.application;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.iflytek.classroomattendance.R;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.core.base.BaseApplication;

/**
 * Application
 */
public class MyApplicationIml extends BaseApplication implements MyApplication {

    /** 静态application */
    public static Application iFlyApp;
    /** app存储目录 */
    public static final String IFLYSSEPLATFORM_PATH = Environment.getExternalStorageDirectory().getPath() + "/ClassroomAttendance";
    /** app图片存储目录 */
    public static final String IFLYSSEPLATFORM_IMG_PATH = IFLYSSEPLATFORM_PATH + "/image";

    // 身份验证对象
    IdentityVerifier mIdVerifier = null;

    @Override
    public void onCreate() {
        super.onCreate();
        initIFlytekAppConfig();
    }

    /**
     * 获取context
     */
    @Override
    public Context getApplicationContext() {
        // Delegates to the stored static Application rather than this instance, so it depends on
        // `setApplication` having been called.
        return iFlyApp.getApplicationContext();
    }

    /**
     * 设置application
     * @param application application
     */
    public void setApplication(Application application) {
        iFlyApp = application;
    }

    /**
     * 初试moudle模块
     */
    private void initIFlytekAppConfig() {
        // 设置你申请的应用appid
        StringBuffer param = new StringBuffer();
        // The SDK parameter string has the form "appid=<value of R.string.app_id>".
        param.append("appid="+iFlyApp.getString(R.string.app_id));
        SpeechUtility.createUtility(getApplicationContext(), param.toString());
    }

    /**
     * 初始人脸识别对象
     *
     * @return 人脸识别对象
     */
    public IdentityVerifier initIdentityVerifier() {
        // 初始化身份
        if (mIdVerifier != null) {
            // Any earlier verifier is destroyed before a new one is made, so this object holds at
            // most one live verifier. Callers that kept the previous instance must not keep using
            // it.
            mIdVerifier.destroy();
            mIdVerifier = null;
        }
        mIdVerifier = IdentityVerifier.createVerifier(this, new InitListener() {
            @Override
            public void onInit(int errorCode) {
                // An error code of 0 is logged as a successful engine start; any other value is
                // logged with that code.
                if (errorCode == 0) {
                    Log.i("onInit", "引擎初始化成功");
                } else {
                    Log.i("onInit", "引擎初始化失败，错误码：" + errorCode);
                }
            }
        });
        return mIdVerifier;
    }

}
