/*
 * Each added request is remembered in a set and run on a shared pool thread: network call, parse,
 * then hand-off of the result or error to the delivery. ExecutorDelivery later calls finish, which
 * removes the request from the set. cancelAll marks requests still in the set, and a request
 * already cancelled when its thread starts is finished at once with no callback.
 */
package com.iflytek.core.volley;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A request dispatch queue: requests run on worker threads through the {@link Network}, and
 * their results are handed to the {@link ResponseDelivery}.
 */
public class RequestQueue {
    /** Worker threads end when idle, so queues that are never stopped hold none. */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), r -> {
                Thread thread = new Thread(r, "Volley");
                // Daemon threads do not keep the process alive.
                thread.setDaemon(true);
                return thread;
            });

    private final Set<Request<?>> mCurrentRequests = new HashSet<>();
    private final Network mNetwork;
    private final ResponseDelivery mDelivery;

    public RequestQueue(Network network, ResponseDelivery delivery) {
        mNetwork = network;
        mDelivery = delivery;
    }

    public <T> Request<T> add(final Request<T> request) {
        // Set before dispatch starts so that finish can reach this queue.
        request.mRequestQueue = this;
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        // The pool holds no backlog, so each request gets an idle thread or a new one and starts
        // at once.
        EXECUTOR.execute(() -> dispatch(request));
        return request;
    }

    private <T> void dispatch(Request<T> request) {
        if (request.isCanceled()) {
            request.finish();
            return;
        }
        try {
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            Response<T> response = request.parseNetworkResponse(networkResponse);
            if (response.isSuccess()) {
                mDelivery.postResponse(request, response);
            } else {
                mDelivery.postError(request, response.error);
            }
        } catch (VolleyError error) {
            mDelivery.postError(request, error);
        } catch (Exception e) {
            mDelivery.postError(request, new VolleyError(e));
        }
    }

    /**
     * Cancels all requests in this queue with the given tag.
     */
    public void cancelAll(Object tag) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                // Tags match by identity, not equals; a null tag cancels every untagged request.
                if (request.getTag() == tag) {
                    request.cancel();
                }
            }
        }
    }

    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }
}
