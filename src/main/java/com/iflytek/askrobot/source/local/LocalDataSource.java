/*
 * Provides a singleton DataSource whose operations all have empty bodies: each returns at once,
 * sends nothing and never calls the callback it is given. It holds the AppExecutors passed on
 * first creation.
 */
package com.iflytek.askrobot.source.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iflytek.askrobot.source.DataSource;
import com.iflytek.askrobot.source.utils.AppExecutors;
import com.iflytek.core.volley.VolleyHelper;

/**
 * Description: LocalDataSource
 */
public class LocalDataSource implements DataSource {


    private static volatile LocalDataSource INSTANCE;

    /**
     * Set from the first getInstance argument only.
     */
    private AppExecutors mAppExecutors;

    // Prevent direct instantiation.
    private LocalDataSource(@NonNull AppExecutors appExecutors) {
        mAppExecutors = appExecutors;
    }

    public static LocalDataSource getInstance(@NonNull AppExecutors appExecutors) {
        // Double-checked locking on the volatile field: only the first call constructs and its
        // executors are kept; executors passed to later calls are ignored until clearInstance.
        if (INSTANCE == null) {
            synchronized (LocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocalDataSource(appExecutors);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(AppExecutors)} to create a new instance
     * next time it's called.
     */
    public static void clearInstance() {
        // Repository.destroyInstance calls this, so the next getInstance builds a new source with
        // whatever executors it is given.
        INSTANCE = null;
    }

    /**
     * A caller waiting on this callback gets neither a response nor an error, since it is never
     * invoked.
     */
    @Override
    public void login(Context context, String userName, String passWord, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

    @Override
    public void getCurriculum(Context context, String userCode, String date, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

    @Override
    public void getScore(Context context, String userCode, String xn, String xq, String kcxz, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

    @Override
    public void getBalance(Context context, String userCode, String date, String pageIndex, String pageSize, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

    @Override
    public void getDefaultFaq(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

    @Override
    public void getSchoolDate(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

    @Override
    public void getBanner(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

    /**
     * Returns without touching the context, so no preferences or network are used.
     */
    @Override
    public void getWeather(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

    @Override
    public void uploadQuestion(Context context, String question, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

    @Override
    public void refreshToken(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

    @Override
    public void quit(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

    @Override
    public void getMessageNotReadCount(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

    /**
     * As with every override above, the content and callback are dropped without effect.
     */
    @Override
    public void getIntentionResult(Context context, String content, VolleyHelper.OnResponseCallback onResponseCallback) {

    }

}
