/*
 * Front end for Volley string requests. Each public method wraps the caller's OnResponseCallback
 * in Volley listeners, builds a CommonRequest for a generic, POST or GET call, and adds it to a
 * queue from Volley.newRequestQueue. Response bodies are passed through as strings, while errors
 * reach onError as display text from VolleyErrorHelper. GET parameters are URL-encoded into the
 * query string; POST parameters reach the request through its getParams override.
 */
package com.iflytek.core.volley;

import android.content.Context;

import com.iflytek.core.volley.toolbox.StringRequest;
import com.iflytek.core.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VolleyHelper {

    /**
     * method is a Volley Request.Method constant. paramsMap stays empty on this path, so getParams
     * supplies no parameters.
     */
    public void request(Context context, String url, int method, final OnResponseCallback onResponseCallback) {

        CommonRequest request = new CommonRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponseCallback.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The caller receives text from VolleyErrorHelper, never the VolleyError itself.
                onResponseCallback.onError(VolleyErrorHelper.getMessage(error));

            }
        });
        // A new queue is requested on every call rather than kept in a field.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(request);
    }

    /**
     * post 方式请求
     */
    public void requetPost(Context context, String url, Map<String, String> params, final OnResponseCallback onResponseCallback) {

        // params becomes the request's paramsMap and is returned from getParams. A null map is
        // passed through unchanged.
        CommonRequest request = new CommonRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponseCallback.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponseCallback.onError(VolleyErrorHelper.getMessage(error));

            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(request);
    }

    /**
     * get 方式请求
     */
    public void requetGet(Context context, String url, Map<String, String> params, final OnResponseCallback onResponseCallback) {
        String getParams = getMethodParams(params);
        // The '?' is added even when getMethodParams returns an empty string, so a null or empty
        // map gives a URL ending in '?'.
        url = url + "?" + getParams;
        CommonRequest request = new CommonRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onResponseCallback.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onResponseCallback.onError(VolleyErrorHelper.getMessage(error));

            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(request);
    }

    /**
     * 拼接 get 请求的参数
     */
    private String getMethodParams(Map<String, String> map) {
        // Builds key=value pairs joined with '&' in the map's iteration order. Only values are
        // URL-encoded as UTF-8; keys are used as given. Example: {q: "a b"} yields q=a+b.
        StringBuffer stringBuffer = new StringBuffer();
        if (map == null) {//为空时
            return stringBuffer.toString();
        }
        Set<String> keys = map.keySet();
        for (String key : keys) {
            String value = map.get(key);
            // A null value is not encoded and is appended as the text null, giving for example
            // k=null.
            if (value != null) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported
                }
            }
            String keyPair = key + "=" + value;
            stringBuffer.append(keyPair);
            stringBuffer.append('&');
        }
        // Removes the trailing '&' left by the loop. This is skipped when the map was empty.
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }

        return stringBuffer.toString();
    }

    public interface OnResponseCallback {

        void onResponse(String reponseStr);

        void onError(String msg);
    }

    /**
     * A StringRequest whose three constructors choose the method: an explicit method, POST with a
     * parameter map, or GET with the parameters already in the URL.
     */
    private class CommonRequest extends StringRequest {
        /**
         * Starts empty, so getParams returns an empty map unless the POST constructor replaces it.
         */
        private Map<String, String> paramsMap = new HashMap<>();

        private CommonRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }


        private CommonRequest(String url, Map<String, String> map, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            this(Method.POST, url, listener, errorListener);
            paramsMap = map;
        }

        private CommonRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            this(Method.GET, url, listener, errorListener);
        }


        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return paramsMap;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // A fresh map holding only the charset entry is returned on each call. The base
            // class's getHeaders is not called, so its headers are not included.
            Map<String, String> headsMap = new HashMap<>();
            headsMap.put("charset", "utf-8");
            return headsMap;
        }
    }
}
