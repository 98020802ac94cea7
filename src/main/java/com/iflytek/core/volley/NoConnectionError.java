/*
 * A NetworkError subtype, built with or without a cause. VolleyErrorHelper reports it as network
 * unavailable.
 */
package com.iflytek.core.volley;

@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
