/*
 * Describes one HTTP call for HttpClient. Builder collects the URL and the method, which defaults
 * to GET, and build copies them into a new Request whose header and body maps start empty and are
 * read through package-private getters.
 */
package com.iflytek.core.utils.net;

import java.util.HashMap;
import java.util.Map;

public final class Request {

    public static final String METHOD_GET = "GET";

    public static final String METHOD_POST = "POST";

    String httpMethod = "GET";

    /**
     * HttpClient.setRequest copies each entry onto the connection as a request property. Only code
     * in this package can add entries.
     */
    Map<String, String> headers = new HashMap<>();//修改请求头

    Map<String, String> bodyParams = new HashMap<>();//请求参数

    String url;

    Request(Builder builder) {
        url = builder.url;
        httpMethod = builder.method;
    }

    String getUrl() {
        return url;
    }

    /**
     * 'GET' 'POST' 'PUT' 'DELETE' ...
     *
     * @return httpMethod
     */
    String getHttpMethod() {
        return httpMethod;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    Map<String, String> getBodyParams() {
        return bodyParams;
    }

    public static class Builder {

        String url;

        String method = METHOD_GET;

        public Request build() {
            return new Request(this);
        }

        /**
         * The URL is not checked here. A null or malformed URL only fails later, when HttpClient
         * opens the connection.
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }
    }

}
