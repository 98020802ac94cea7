package com.iflytek.core.volley;

/**
 * Indicates that the server did not respond to a request in a reasonable amount of time.
 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
