/*
 * Builds the Repository for callers. The context is only checked and not passed on, and
 * Repository.getInstance receives the remote source singleton and a local source created with a
 * new AppExecutors.
 */
package cn.edu.zalvedor.axx.source;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.edu.zalvedor.axx.source.local.LocalDataSource;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.source.utils.AppExecutors;

import com.google.android.exoplayer2.util.Assertions;

public class Injection {

    public static Repository provideLotterysRepository(@NonNull Context context) {
        Assertions.checkNotNull(context);
        return Repository.getInstance(RemoteDataSource.getInstance(), LocalDataSource.getInstance(new AppExecutors()));
    }
}
