package com.iflytek.core.volley.toolbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.core.volley.ExecutorDelivery;
import com.iflytek.core.volley.RequestQueue;

public class Volley {

    /**
     * Creates a request queue that delivers its results on the main thread.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(new BasicNetwork(), new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }
}
