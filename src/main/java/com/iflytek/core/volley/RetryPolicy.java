package com.iflytek.core.volley;

/**
 * Retry policy for a request.
 */
public interface RetryPolicy {

    /**
     * 返回当前超时时间
     */
    int getCurrentTimeout();

    /**
     * 返回当前重试次数
     */
    int getCurrentRetryCount();

    /**
     * 重试，参数为上次异常情况
     */
    void retry(VolleyError error) throws VolleyError;

}
