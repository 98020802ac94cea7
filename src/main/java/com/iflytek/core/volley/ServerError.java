/*
 * A VolleyError for server failures. It can carry the NetworkResponse whose status code
 * VolleyErrorHelper displays.
 */
package com.iflytek.core.volley;

@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
