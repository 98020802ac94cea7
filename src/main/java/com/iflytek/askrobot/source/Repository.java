/*
 * Implements DataSource as a process-wide singleton that forwards every call, unchanged, to the
 * remote source, passing the caller's callback straight through so replies arrive however the
 * remote source delivers them. The local source is held alongside it. getInstance must run before
 * use, and destroyInstance drops this instance and both source singletons so the next getInstance
 * builds a fresh set.
 */
package com.iflytek.askrobot.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.askrobot.source.local.LocalDataSource;
import com.iflytek.askrobot.source.remote.RemoteDataSource;
import com.iflytek.core.volley.VolleyHelper;

/**
 * Description:
 * Repository
 */
public class Repository implements DataSource {

    /**
     * Set once by getInstance and reset only by destroyInstance.
     */
    private static Repository INSTANCE = null;

    private final DataSource mRemoteDataSource;

    private final DataSource mLocalDataSource;

    // Prevent direct instantiation.
    private Repository(@NonNull DataSource remoteDataSource,
                       @NonNull DataSource localDataSource) {
        // A null source fails here at construction rather than on the first forwarded call.
        mRemoteDataSource = Assertions.checkNotNull(remoteDataSource);
        mLocalDataSource = Assertions.checkNotNull(localDataSource);
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param remoteDataSource the backend data source
     * @param localDataSource  the device storage data source
     * @return the {@link Repository} instance
     */
    public static Repository getInstance(DataSource remoteDataSource,
                                         DataSource localDataSource) {
        // Double-checked creation: the lock is taken only while no instance exists, so only the
        // first caller's sources are used and later arguments are ignored until destroyInstance
        // runs.
        if (INSTANCE == null) {
            synchronized (Repository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Repository(remoteDataSource, localDataSource);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(DataSource, DataSource)} to create a new instance
     * next time it's called.
     */
    public static void destroyInstance() {
        // Clearing the source singletons too means a later Injection call gets new remote and
        // local sources, not the old ones wrapped by a new repository.
        RemoteDataSource.clearInstance();
        LocalDataSource.clearInstance();
        INSTANCE = null;
    }


    @Override
    public void login(Context context, String userName, String passWord, VolleyHelper.OnResponseCallback onResponseCallback) {
        // Login, refreshToken and getIntentionResult reach the remote source without its
        // token-expiry handling; most other calls go through that handling there.
        mRemoteDataSource.login(context, userName, passWord, onResponseCallback);
    }


    @Override
    public void getCurriculum(Context context, String userCode, String date, VolleyHelper.OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getCurriculum(context, userCode, date, onResponseCallback);
    }

    @Override
    public void getScore(Context context, String userCode, String xn, String xq, String kcxz, VolleyHelper.OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getScore(context, userCode, xn, xq, kcxz, onResponseCallback);
    }

    @Override
    public void getBalance(Context context, String userCode, String date, String pageIndex, String pageSize, VolleyHelper.OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getBalance(context, userCode, date, pageIndex, pageSize, onResponseCallback);
    }

    @Override
    public void getDefaultFaq(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getDefaultFaq(context, onResponseCallback);
    }

    @Override
    public void getSchoolDate(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getSchoolDate(context, onResponseCallback);
    }

    @Override
    public void getBanner(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getBanner(context, onResponseCallback);
    }

    @Override
    public void getWeather(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getWeather(context, onResponseCallback);
    }

    @Override
    public void uploadQuestion(Context context, String question, VolleyHelper.OnResponseCallback onResponseCallback) {
        mRemoteDataSource.uploadQuestion(context, question, onResponseCallback);
    }

    @Override
    public void refreshToken(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        // Called directly, the raw refresh reply goes to the caller and the token is not stored,
        // unlike the refresh the remote source starts itself on code "602".
        mRemoteDataSource.refreshToken(context, onResponseCallback);
    }

    @Override
    public void quit(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        mRemoteDataSource.quit(context, onResponseCallback);
    }

    @Override
    public void getMessageNotReadCount(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        mRemoteDataSource.getMessageNotReadCount(context, onResponseCallback);
    }

    @Override
    public void getIntentionResult(Context context, String content, VolleyHelper.OnResponseCallback onResponseCallback) {
        // Nothing is cached at this level; each call issues a new remote request.
        mRemoteDataSource.getIntentionResult(context, content, onResponseCallback);
    }
}
