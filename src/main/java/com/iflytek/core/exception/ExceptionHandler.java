/*
 * Singleton that, once init is called, becomes the process-wide default handler for uncaught
 * exceptions. It logs the stack trace when logging was requested, then passes the exception to the
 * handler that was the default before init.
 */
package com.iflytek.core.exception;

import android.content.Context;

import com.iflytek.core.log.Logger;

/**
 * Catches uncaught exceptions, logs them when asked to, and hands them on to the default
 * handler.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static ExceptionHandler sInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean mLogError;

    public static synchronized ExceptionHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ExceptionHandler();
        }
        return sInstance;
    }

    public void init(Context context, boolean logError) {
        mLogError = logError;
        // The previous default is read before this instance replaces it, so the exception can
        // still be handed on afterwards.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (mLogError) {
            Logger.e("crash", android.util.Log.getStackTraceString(ex));
        }
        // If no default handler existed when init ran, nothing further happens after the optional
        // log line.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
