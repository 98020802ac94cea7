/*
 * Builds the shared Repository from the remote and local data source singletons, handing a new
 * AppExecutors to the local source.
 */
package com.iflytek.askrobot.source;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.askrobot.source.local.LocalDataSource;
import com.iflytek.askrobot.source.remote.RemoteDataSource;
import com.iflytek.askrobot.source.utils.AppExecutors;

/**
 * Description: Injection
 */
public class Injection {


    /**
     * Provides the Repository
     */
    public static Repository provideLotterysRepository(@NonNull Context context) {
        // The context is only null-checked; nothing else reads it.
        Assertions.checkNotNull(context);
        return Repository.getInstance(RemoteDataSource.getInstance(), LocalDataSource.getInstance(new AppExecutors()));
    }
}
