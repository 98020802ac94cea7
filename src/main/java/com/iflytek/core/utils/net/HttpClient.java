/*
 * Wraps HttpURLConnection in two steps: setRequest opens and configures a connection from a
 * Request and keeps any setup exception, then requestAsync performs the exchange and reports it to
 * an ICallback. The connection, the stored request and the setup error are instance state shared
 * by those two calls. So setRequest must come first, and timeouts must be set before it.
 * requestAsync runs on the caller's thread and disconnects once the callback returns.
 */
package com.iflytek.core.utils.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Set;

public final class HttpClient {

    /**
     * Timeouts are in milliseconds. They only take effect if set before setRequest, which copies
     * them onto the connection when it is created.
     */
    private int connectTimeout = 8000;

    private int writeTimeout = 8000;

    private int readTimeout = 8000;

    private HttpURLConnection urlConnection;

    private Request request;

    private ICallback callback;

    /**
     * Holds the exception from the last failed setRequest, so requestAsync can attach it as the
     * cause of the failure it reports.
     */
    private Exception setupError;

    public HttpClient() {

    }


    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setRequest(Request request) {
        this.request = request;
        // Any failure here, such as a malformed URL or an unknown method name, leaves the
        // connection null instead of throwing. The error surfaces later through onFailure.
        try {
            this.urlConnection = createURLConnection(request.getUrl());
            setRequestHeaders(urlConnection, request);
            setRequestParams(urlConnection, request);
        } catch (Exception e) {
            urlConnection = null;
            setupError = e;
        }
    }

    public Response request() {
        return null;
    }

    public void requestAsync(ICallback callback) {
        this.callback = callback;
        try {
            // Also reached when setRequest was never called; the attached cause is then null.
            if (urlConnection == null) {
                throw new Exception("HttpURLConnection is null!!!", setupError);
            }
            Response response = new Response();
            // getContentLength makes HttpURLConnection connect, so the request is actually sent
            // here. The value is -1 when the server declares no length.
            response.contentLength = urlConnection.getContentLength();
            response.responseCode = urlConnection.getResponseCode();
            // For error status codes getInputStream throws, so those responses go to onFailure
            // instead of onResponse.
            response.setInputStream(urlConnection.getInputStream());
            // The stream can only be read inside onResponse, because the finally block disconnects
            // right after it returns. An IOException thrown by onResponse is also routed to
            // onFailure.
            callback.onResponse(response);
        } catch (Exception e) {
            callback.onFailure(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private HttpURLConnection createURLConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        // openConnection does not connect yet, so the settings below can still be applied. A
        // non-HTTP URL makes the cast throw ClassCastException, which setRequest stores as the
        // setup error.
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        return (HttpURLConnection) connection;
    }

    private void setRequestHeaders(HttpURLConnection connection, Request request) {
        Set<String> keys = request.getHeaders().keySet();
        for (String key : keys) {
            // addRequestProperty adds a value rather than replacing it, so a key that is already
            // set gains another value.
            connection.addRequestProperty(key, request.getHeaders().get(key));
        }
    }

    private void setRequestParams(HttpURLConnection connection, Request request) throws ProtocolException {
        String httpMethod = request.getHttpMethod();
        connection.setRequestMethod(httpMethod);
    }

    public interface ICallback {
        void onResponse(Response response) throws IOException;

        void onFailure(Exception e);
    }

}
