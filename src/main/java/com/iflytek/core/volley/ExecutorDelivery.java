/*
 * Called from worker threads, every method posts one task to the handler, so the listener
 * callbacks and the request's finish both run on the handler's thread.
 */
package com.iflytek.core.volley;

import android.os.Handler;

/**
 * Delivers responses and errors through a handler (the main thread's), unless the request was
 * cancelled meanwhile.
 */
public class ExecutorDelivery implements ResponseDelivery {
    private final Handler mHandler;

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
        mHandler.post(() -> {
            deliver(request, response);
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        // Errors are wrapped in an error Response and take the same path as results.
        postResponse(request, Response.error(error), null);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Request<T> request, Response<?> response) {
        // A request cancelled after its network call returned gets no callback here.
        if (!request.isCanceled()) {
            if (response.isSuccess()) {
                request.deliverResponse((T) response.result);
            } else {
                request.deliverError(response.error);
            }
        }
        // Runs even for cancelled requests, so the queue drops each request once its delivery is
        // done.
        request.finish();
    }
}
