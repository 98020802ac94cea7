/*
 * Maps a Volley error object to a short Chinese message for display. The most specific error types
 * are tested first.
 */
package com.iflytek.core.volley;

public class VolleyErrorHelper {

    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     */
    public static String getMessage(Object error) {
        if (error instanceof TimeoutError) {
            return "连接或响应超时";
        } else if (error instanceof ParseError) {
            return "数据解析错误";
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            VolleyError volleyError = (VolleyError) error;
            NetworkResponse response = volleyError.networkResponse;
            if (response == null) {
                return "服务器错误：未知";
            }
            return "服务器错误：" + response.statusCode;
        } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
            return "网络连接不可用";
        } else if (error instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) error;
            // Concatenating with the empty string turns a null message into the text null.
            return "" + volleyError.getMessage();
        }
        // Reached for null and for any object that is none of the types above.
        return "其他未知错误";
    }
}
