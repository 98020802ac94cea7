package com.iflytek.core.volley;

import android.content.Context;

import com.iflytek.core.volley.toolbox.Volley;

/**
 * The request queue shared by the whole app; requests tagged with an activity are ended when
 * that activity is destroyed.
 */
public class SingleRequestQueen {
    private static SingleRequestQueen sInstance;
    private final Context mContext;
    private RequestQueue mRequestQueue;

    private SingleRequestQueen(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SingleRequestQueen getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SingleRequestQueen(context);
        }
        return sInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    /**
     * Cancels the requests tagged with this object (an activity).
     */
    public void quitRequest(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
