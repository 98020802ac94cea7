/*
 * Sends work either to the main thread, through a handler on its looper, or to one shared cached
 * thread pool that reuses idle threads.
 */
package com.iflytek.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void runOnUIThread(Runnable runnable) {
        // Always posts, so a call made on the main thread still runs the task later, not inline.
        MAIN_HANDLER.post(runnable);
    }

    public static void runOnSubThread(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
