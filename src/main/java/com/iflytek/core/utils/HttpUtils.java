/*
 * Runs HTTP GET requests and file downloads through HttpClient on a background thread, then posts
 * every callback through one shared Handler. Callbacks therefore run on the thread whose Looper
 * that Handler was bound to. POST goes instead through the shared request queue from
 * SingleRequestQueen, and its listeners call the IHttpResponse callbacks directly, without the
 * Handler. The public static methods are thin entry points to the single sInstance.
 */
package com.iflytek.core.utils;

import android.os.Handler;

import com.iflytek.core.utils.net.HttpClient;
import com.iflytek.core.utils.net.Request;
import com.iflytek.core.utils.net.Response;
import com.iflytek.core.volley.AuthFailureError;
import com.iflytek.core.volley.RequestQueue;
import com.iflytek.core.volley.SingleRequestQueen;
import com.iflytek.core.volley.VolleyError;
import com.iflytek.core.volley.toolbox.StringRequest;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

/**
 * http请求工具
 * 
 */
public final class HttpUtils {

    public static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * Callback pair for one request. Each call gets exactly one of onResponse or onFailure on the
     * paths shown here.
     */
    public interface IHttpResponse {
        void onResponse(String responseString);

        void onFailure(Exception exception);
    }

    /**
     * Download callbacks. onProgress sizes are byte counts held as doubles.
     */
    public interface IHttpDownload {
        void onSuccess(File file);

        void onProgress(double fileTotalSize, double currentSize);

        void onFailure(Exception e);
    }

    private static final HttpUtils sInstance = new HttpUtils();

    /**
     * new Handler() binds to the Looper of the thread that creates it. Since sInstance is built
     * when the class loads, HttpUtils must first be touched on a thread with a Looper, such as the
     * main thread, or construction fails.
     */
    private Handler handler = new Handler();

    // ----------------------------------------------------------------------

    private void httpGetRequest(final String url, final IHttpResponse httpResponse) {

        // The whole request, including the call into HttpClient, starts off the caller's thread,
        // so httpGet returns at once.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new HttpClient();
                Request request;
                request = new Request.Builder().url(url).method("GET").build();
                client.setRequest(request);
                client.requestAsync(new HttpClient.ICallback() {
                    @Override
                    public void onFailure(final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                httpResponse.onFailure(e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        StringBuffer sb = new StringBuffer();
                        // InputStreamReader without a charset decodes with the platform default
                        // charset.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.getInputStream()));
                        String line = "";
                        // readLine strips line endings, so each line gets "\n" back. The result
                        // ends with a newline, and "\r\n" becomes "\n".
                        while ((line = reader.readLine()) != null) {
                            line += "\n";
                            sb.append(line);
                        }
                        final String result = sb.toString();
                        reader.close();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                httpResponse.onResponse(result);
                            }
                        });
                    }
                });
            }
        });
    }

    private void httpDownloadFile(final String url, final File file, final IHttpDownload httpDownload) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new HttpClient();
                Request request;
                request = new Request.Builder().url(url).method("GET").build();
                client.setRequest(request);
                client.requestAsync(new HttpClient.ICallback() {
                    @Override
                    public void onFailure(final Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                httpDownload.onFailure(e);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        int len;
                        // 如果文件已存在，先删除
                        if (!FileUtils.createFileByDeleteOldFile(file)) {
                            // If the old file cannot be deleted or a new one cannot be created,
                            // the response body is never read.
                            throw new IOException();
                        }
                        // Only status 404 counts as failure. A body with any other status is
                        // written to the file.
                        if (response.getResponseCode() != 404) {
                            byte[] data = new byte[4096];
                            BufferedInputStream in = new BufferedInputStream(response.getInputStream());
                            FileOutputStream fos = new FileOutputStream(file);
                            // The content length is passed through unchanged to each onProgress
                            // call.
                            final double totalSize = response.getContentLength();
                            double currentSize = 0;
                            double lastProgress = 0;
                            while ((len = in.read(data)) != -1) {
                                fos.write(data, 0, len);
                                // 上报的是写入本块之前的已下载大小
                                final double progress = currentSize;
                                currentSize += len;
                                // Progress is posted only when it changed since the last block.
                                // With 4096-byte reads, the first block reports 0, which equals
                                // the initial lastProgress, and is skipped. The second posts 4096,
                                // the third 8192, and so on. The final total is never sent through
                                // onProgress; onSuccess follows instead.
                                if (lastProgress != progress) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            httpDownload.onProgress(totalSize, progress);
                                        }
                                    });
                                }
                                lastProgress = progress;
                            }
                            in.close();
                            fos.close();
                            // onSuccess is posted only after both streams are closed, so the file
                            // is complete when the callback runs.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    httpDownload.onSuccess(file);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    httpDownload.onFailure(new Exception("Remote file not found~"));
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    // ----------------------------------------------------------------------
    // 对外Public区域
    // ----------------------------------------------------------------------


    /**
     * 使用POST请求,可传递多个字段，放在对象params里
     * 
     * @param url
     * @param params
     * @param httpResponse
     */
    public static void httpPost(String url, final Map<String, String> params, final IHttpResponse httpResponse) {
        // The queue is the shared singleton, built from the context ApplicationUtils supplies.
        RequestQueue requestQueue = SingleRequestQueen.getInstance(ApplicationUtils.getContext()).getRequestQueue();
        // 1 为 POST 方法
        StringRequest request = new StringRequest(1, url,
                new com.iflytek.core.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        httpResponse.onResponse(response);
                    }
                }, new com.iflytek.core.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        httpResponse.onFailure(error);
                    }
                }) {
            // The caller's map is returned as the request's form parameters when the queue asks
            // for them.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };

        // add only enqueues the request; the listeners above fire later, when the queue completes
        // it.
        requestQueue.add(request);
    }

    /**
     * 使用GET请求
     * 
     * @param url
     * @param httpResponse
     */
    public static void httpGet(String url, IHttpResponse httpResponse) {
        // Both GET and download go through sInstance, so all of their callbacks share one Handler.
        sInstance.httpGetRequest(url, httpResponse);
    }

    /**
     * Android权限：<uses-permission
     * android:name="android.permission.INTERNET"></uses-permission>
     * <li>通过Get方式下载文件
     * 
     * @param urlString
     *            远程文件URL
     * @param file
     *            要存放的file
     */
    public static void httpDownload(String urlString, File file, IHttpDownload httpDownload) {
        sInstance.httpDownloadFile(urlString, file, httpDownload);
    }

}
