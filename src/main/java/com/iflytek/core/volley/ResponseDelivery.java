/*
 * Hands a request's parsed responses or errors back to its listeners. One postResponse overload
 * also runs a Runnable once delivery is done.
 */
package com.iflytek.core.volley;

public interface ResponseDelivery {

    /**
     * 传递一个 response，传递后执行 runnable
     */
    void postResponse(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * 传递一个 response
     */
    void postResponse(Request<?> request, Response<?> response);

    /**
     * 传递一个错误
     */
    void postError(Request<?> request, VolleyError error);

}
