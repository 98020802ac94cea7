package com.iflytek.core.volley;

import java.util.Map;

/**
 * Data and headers returned from {@link Network#performRequest(Request)}.
 */
public class NetworkResponse {
    /** The HTTP status code. */
    public final int statusCode;
    /** Raw data from this response. */
    public final byte[] data;
    /** Response headers. */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
