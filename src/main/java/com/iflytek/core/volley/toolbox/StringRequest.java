/*
 * A request whose result is the whole response body as text, handed to its listener on delivery,
 * while failures go to the error listener kept by Request.
 */
package com.iflytek.core.volley.toolbox;

import com.iflytek.core.volley.NetworkResponse;
import com.iflytek.core.volley.Request;
import com.iflytek.core.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * A request for retrieving the response body as a String, decoded with the charset of its
 * Content-Type (ISO-8859-1 when none is given).
 */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener the decoded body is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, BasicNetwork.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not support falls back to the platform default
            // charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, null);
    }
}
