/*
 * Clears Glide's disk and memory image caches from an AsyncTask, so the disk clearing runs off the
 * main thread.
 */
package com.iflytek.practicemanage.util;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

/**
 * 清空缓存的异步任务
 */
public class ClearCacheTask extends AsyncTask<Void,Void,Void> {

    private Context context;

    public ClearCacheTask(Context context){
        // Keeps the application context so the task holds no Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Glide.get(context).clearDiskCache();
        Glide.get(context).clearMemory();
        return null;
    }
}
