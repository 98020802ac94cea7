/*
 * Sets up the app when it starts. It registers callbacks that add each created activity to
 * ActivityHelper and, when an activity is destroyed, quit its requests and drop it from that list.
 * It then initialises ApplicationUtils and opens the database helper. Crash handling is optional
 * and starts only when openException is called.
 */
package com.iflytek.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.iflytek.core.db.DBHelper;
import com.iflytek.core.exception.ExceptionHandler;
import com.iflytek.core.utils.ApplicationUtils;
import com.iflytek.core.volley.SingleRequestQueen;

/**
 * 应用创建时，注册监听activity的生命周期事件。
 * 监听activity的创建和销毁
 */
public abstract class BaseApplication extends Application {
    private ExceptionHandler exceptionHandler;
    private static final Integer DATABASEVERSION = 1;
    private static final String DATABASE = "mobile_core";
    public DBHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());
        ApplicationUtils.init(getApplicationContext());
        dbHelper = new DBHelper(getApplicationContext(), DATABASE, DATABASEVERSION);
    }

    /**
     * 开启异常崩溃处理
     *
     * @param logError 是否记录异常崩溃，true为开启，false为不开启
     */
    public void openException(boolean logError) {
        // ExceptionHandler is a shared instance, and init receives the app context and whether
        // crashes should be logged.
        exceptionHandler = ExceptionHandler.getInstance();
        exceptionHandler.init(getApplicationContext(), logError);
    }


    /**
     * Only creation and destruction are handled, and the other lifecycle events are left empty.
     */
    class MyActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityHelper.getInstance().addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Requests for this activity are quit before it is dropped from the list. If
            // killActivity already removed it, removeActivity does nothing.
            SingleRequestQueen.getInstance(activity).quitRequest(activity);
            ActivityHelper.getInstance().removeActivity(activity);
        }

    }

}
