package com.iflytek.practicemanage;

import android.app.Activity;
import android.os.Environment;

import com.iflytek.classroomattendance.application.MyApplicationIml;

/**
 * Application of the practice module. The app has one Application object: its class extends this
 * one, so the module's casts of getApplication() and the attendance module's MyApplication casts
 * reach the same object. IFlyApp.iFlyApp is the field inherited from MyApplicationIml, and
 * initIdentityVerifier() is inherited too.
 */
public class IFlyApp extends MyApplicationIml {

    /** app存储目录 */
    public static final String IFLYSSEPLATFORM_PATH = Environment.getExternalStorageDirectory().getPath() + "/PracticeManage";
    /** app图片存储目录 */
    public static final String IFLYSSEPLATFORM_IMG_PATH = IFLYSSEPLATFORM_PATH + "/image";

    /** 当前显示考勤记录的activity */
    private Activity mActivity;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
