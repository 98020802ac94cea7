/*
 * Result of an HttpClient exchange: the status code, the declared content length (-1 when unknown)
 * and the body stream, which is only readable during onResponse.
 */
package com.iflytek.core.utils.net;

import java.io.InputStream;

public class Response {

    private InputStream inputStream;

    int responseCode;

    double contentLength;

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public double getContentLength() {
        return contentLength;
    }
}
