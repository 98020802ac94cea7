/*
 * Pairs two executors. One is a single daemon thread that runs tasks one at a time in submission
 * order. The other posts tasks to the main looper. AIUIRepository writes messages to the database
 * on the first and delivers results on the second.
 */
package com.iflytek.askrobot.source.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The executors of the data sources: one background thread for the database, and the main thread
 * for results.
 */
public class AppExecutors {

    private final Executor mDiskIO;

    private final Executor mMainThread;

    public AppExecutors() {
        this(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "disk-io");
                // As a daemon, this thread does not keep the JVM from exiting, even with tasks
                // still queued.
                thread.setDaemon(true);
                return thread;
            }
        }), new MainThreadExecutor());
    }

    /**
     * Lets a caller supply other executors, for example ones that run tasks inline.
     */
    protected AppExecutors(Executor diskIO, Executor mainThread) {
        mDiskIO = diskIO;
        mMainThread = mainThread;
    }

    public Executor diskIO() {
        return mDiskIO;
    }

    public Executor mainThread() {
        return mMainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post always queues the task, even when called on the main thread, so the task never
            // runs inside execute.
            mainThreadHandler.post(command);
        }
    }
}
