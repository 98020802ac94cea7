/*
 * Performs one request per call with HttpURLConnection: applies method, timeout and headers,
 * writes the body for non-GET requests, then reads the status, the first value of each header and
 * the whole body into a NetworkResponse. Statuses outside 2xx and I/O failures become VolleyError
 * subclasses, and the connection is disconnected in every case. StringRequest uses parseCharset to
 * decode bodies.
 */
package com.iflytek.core.volley.toolbox;

import com.iflytek.core.volley.AuthFailureError;
import com.iflytek.core.volley.Network;
import com.iflytek.core.volley.NetworkError;
import com.iflytek.core.volley.NetworkResponse;
import com.iflytek.core.volley.NoConnectionError;
import com.iflytek.core.volley.Request;
import com.iflytek.core.volley.ServerError;
import com.iflytek.core.volley.TimeoutError;
import com.iflytek.core.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A network performing requests over {@link HttpURLConnection}.
 */
public class BasicNetwork implements Network {
    /**
     * Indexed by the Request.Method constants 0 to 3, so getMethod must return one of them.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // One value bounds both connecting and each read.
            connection.setConnectTimeout(request.getTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            connection.setUseCaches(false);
            connection.setRequestMethod(METHODS[request.getMethod()]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // GET never sends a body, even if getBody would return one.
            byte[] body = request.getMethod() == Request.Method.GET ? null : request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                // Set after the request's own headers, so it replaces any Content-Type among them.
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // This call sends the request and waits for the status line.
            int statusCode = connection.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, which is skipped; of
                // repeated header values only the first is kept.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // From 400 up the body comes from the error stream, which may be null and then reads
            // as an empty array.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            NetworkResponse response = new NetworkResponse(statusCode, readFully(in), headers);
            // 401 and 403 are checked first, so they raise AuthFailureError rather than
            // ServerError.
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthFailureError(response);
            }
            // A 304 or a 500, for example, throws ServerError carrying the response.
            if (statusCode < 200 || statusCode > 299) {
                throw new ServerError(response);
            }
            return response;
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (ConnectException | UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Returns the charset named by the Content-Type header, or ISO-8859-1 if none is given.
     */
    static String parseCharset(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!header.getKey().equalsIgnoreCase("Content-Type")) {
                continue;
            }
            for (String param : header.getValue().split(";")) {
                // For "text/html; charset=utf-8" the second part trims to "charset=utf-8" and
                // yields "utf-8"; the value is returned as written, quotes included.
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return "ISO-8859-1";
    }
}
