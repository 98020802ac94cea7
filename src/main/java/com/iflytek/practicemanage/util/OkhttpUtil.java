/*
 * Wraps one shared OkHttpClient for form posts, multipart uploads and file downloads: each call is
 * enqueued on OkHttp's threads, and every listener callback, progress included, is posted to a
 * main-thread Handler. Non-2xx answers are turned into IOExceptions and sent down the same failure
 * path as network errors. addCommonParams fills a map with the user fields; the send methods add
 * nothing themselves, so a request that needs those fields must have its map passed through it
 * first. Uploads report per-file byte progress through ProgressRequestBody, and downloads report
 * whole percents and return their Call for cancelling.
 */
package com.iflytek.practicemanage.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.practicemanage.UserDetailShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 网络请求：表单提交、文件上传和下载。回调都在主线程执行。
 */
public class OkhttpUtil {

    /**
     * Created on first use by getInstance and shared afterwards, so every request goes through one
     * client and its connection pool.
     */
    private static OkhttpUtil mInstance;
    private final OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper; every listener callback in this class is posted through it.
     */
    private final Handler mHandler;

    protected OkhttpUtil() {
        mOkHttpClient = new OkHttpClient();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The lock is taken only while the instance is still null, and the null check is repeated
     * inside it so two threads cannot both create one.
     */
    public static OkhttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (OkhttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkhttpUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 加上每个接口都要的用户参数
     */
    public static Map<String, String> addCommonParams(Context context, Map<String, String> params) {
        // A null map is replaced by a new one; a non-null map is filled in place and returned,
        // overwriting any keys of the same names.
        if (params == null) {
            params = new HashMap<>();
        }
        String userCode = UserDetailShare.getUserCode();
        String userType = UserDetailShare.getUserType();
        String userName = GlobalPreference.getString(context, "userName");
        try {
            // A null name is encoded and sent as an empty string.
            userName = URLEncoder.encode(userName == null ? "" : userName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty user type defaults to "1", as in H5ParamsUtils.
        if (TextUtils.isEmpty(userType)) {
            userType = "1";
        }
        params.put("access_token", UserDetailShare.getUserToken());
        params.put("_userCode", userCode);
        // userId carries the same user code as _userCode.
        params.put("userId", userCode);
        params.put("_userName", userName);
        params.put("_userType", userType);
        params.put("appId", UserDetailShare.getAppId());
        return params;
    }

    /**
     * 以表单 POST 请求接口，返回响应文本
     */
    public void getDataFromInternet(String url, Map<String, String> params, final OnBackListener listener) {
        // The params are sent as given; pass them through addCommonParams first when the endpoint
        // needs the user fields.
        post(new Request.Builder().url(url).post(formBody(params)).build(), listener);
    }

    /**
     * Form body of the parameters; a null value is sent as an empty string
     */
    protected static FormBody formBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Fields are added in the map's iteration order, so a HashMap gives no fixed field
                // order.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Sends the request; the response text (or the failure) is passed to the listener on the main thread
     */
    protected void post(Request request, final OnBackListener listener) {
        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks below run off
        // the main thread and post to mHandler.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx answers become an IOException such as "HTTP 500", so they reach
                    // onFailed like network errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read here on the worker thread; only the finished string crosses
                    // to the main thread.
                    final String result = response.body().string();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final IOException e) {
                    // Reuses this callback's own onFailure, which posts listener.onFailed with the
                    // exception.
                    onFailure(call, e);
                } finally {
                    // Closing in finally releases the connection whether reading succeeded or
                    // failed.
                    response.close();
                }
            }
        });
    }

    /**
     * 上传图片等文件（multipart，文件字段名 file），参数作为表单字段
     */
    public void uploadFile(String url, Map<String, String> params, List<File> files, OnUploadListener listener) {
        upload(url, params, files, "image/jpeg", listener);
    }

    /**
     * 上传录音文件（multipart，文件字段名 file），参数作为表单字段
     */
    public void uploadAudioFile(String url, Map<String, String> params, List<File> files, OnUploadListener listener) {
        upload(url, params, files, "audio/mpeg", listener);
    }

    /**
     * Builds one multipart form with every param as a text field and every file as a part named
     * "file", each file wrapped to report its own progress by list index.
     */
    private void upload(String url, Map<String, String> params, List<File> files, String defaultType,
                        final OnUploadListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                // The type is guessed from the file name, e.g. "a.png" gives image/png, falling
                // back to defaultType when the extension is unknown.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                RequestBody fileBody = RequestBody.create(MediaType.parse(type != null ? type : defaultType), file);
                builder.addFormDataPart("file", file.getName(), new ProgressRequestBody(fileBody, i, listener));
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Upload failures, non-2xx answers included, reach the listener without
                        // the exception, which is only printed.
                        listener.onFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final String result = response.body().string();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * 下载文件到 dir/name，进度为百分比。返回的 Call 可取消下载，取消时回调 onFailed。
     */
    public Call downloadFile(String url, final String dir, final String name, final OnDownloadListener listener) {
        // A plain GET; it is enqueued here and its Call is returned at once.
        Request request = new Request.Builder().url(url).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The File is set up before the try so the catch can delete a partly written
                // download.
                File file = new File(dir, name);
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File folder = new File(dir);
                    // Missing folders are created; if that fails the download ends through
                    // onFailed.
                    if (!folder.exists() && !folder.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // contentLength() is -1 when the server sends no length, and then no progress
                    // is reported, only success or failure.
                    long total = response.body().contentLength();
                    long written = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            written += len;
                            if (total > 0) {
                                // Whole percent of bytes so far, e.g. 2048 of 8192 gives 25;
                                // posting only on change keeps it to at most 101 posts however
                                // small the reads are.
                                final int percent = (int) (written * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onProgress(percent);
                                        }
                                    });
                                }
                            }
                        }
                        out.flush();
                    } finally {
                        out.close();
                        in.close();
                    }
                    // onSuccess is posted after the file is closed, so the listener can open the
                    // file right away.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                } catch (IOException e) {
                    // Cancelling the Call while the body is being read also throws here, so the
                    // partial file is deleted before onFailed.
                    file.delete();
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
        // Cancel this Call to stop the download; the listener then gets onFailed.
        return call;
    }

    /**
     * 上传时按已写出的字节回报一个文件的进度：总字节、剩余字节、是否写完、文件序号
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final int index;
        private final OnUploadListener listener;

        ProgressRequestBody(RequestBody body, int index, OnUploadListener listener) {
            this.body = body;
            this.index = index;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Each writeTo call builds a fresh counting sink, so a second write of the same body
            // counts again from zero.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes are passed on first and counted afterwards, so progress never runs
                    // ahead of what was written.
                    super.write(source, byteCount);
                    written += byteCount;
                    // With total 10000 and 8192 bytes written, remaining is 1808 and done is
                    // false; done turns true once remaining reaches 0.
                    final long remaining = total - written;
                    // One post per write chunk, so a large file produces many main-thread
                    // callbacks.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(total, remaining, remaining <= 0, index);
                        }
                    });
                }
            });
            body.writeTo(counting);
            // Okio.buffer holds bytes until flushed; without this flush the file's last bytes
            // would stay in the buffer and never reach the request.
            counting.flush();
        }
    }

    /**
     * Form POST results: onSuccess gets the body text, onFailed gets the network error or the
     * "HTTP code" exception, and both run on the main thread.
     */
    public interface OnBackListener {
        void onSuccess(String result);

        void onFailed(IOException e);
    }

    /**
     * Upload callbacks on the main thread; onProgress is called per file part, with index being
     * the file's position in the uploaded list.
     */
    public interface OnUploadListener {
        void onProgress(long total, long remaining, boolean done, int index);

        void onSuccess(String result);

        void onFailed();
    }

    /**
     * Download callbacks on the main thread; onProgress gives 0 to 100 and is called only when the
     * length is known.
     */
    public interface OnDownloadListener {
        void onProgress(int percent);

        void onSuccess();

        void onFailed();
    }
}
