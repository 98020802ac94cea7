/*
 * Wraps one shared OkHttpClient that sends form-encoded POST requests asynchronously. Each result
 * is passed back to the main thread. getInstance creates the singleton lazily. getDataFromInternet
 * builds the form body from the map and enqueues the call. On OkHttp's background thread it reads
 * the reply, then posts a Runnable to the main looper. That Runnable calls onSuccess for a 2xx
 * status and onFailed for other statuses or I/O errors.
 */
package com.iflytek.classroomattendance.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 课堂考勤的网络请求：参数以表单 POST 提交，结果在主线程回调。
 */
public class OkhttpUtil {

    private static OkhttpUtil mInstance;
    private OkHttpClient mOkHttpClient;

    /**
     * 请求结果回调，均在主线程执行
     */
    public interface OnBackListener {
        /** 请求成功，result 为返回的报文 */
        void onSuccess(String result);

        /** 网络异常或服务器返回错误状态 */
        void onFailed(String e);
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from creating two instances.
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

    private OkhttpUtil() {
        // Every request goes through this one client, so connections and its dispatcher threads
        // are reused.
        mOkHttpClient = new OkHttpClient();
    }

    /**
     * 以表单提交参数请求接口
     *
     * @param url      接口地址
     * @param params   表单参数，值为 null 时按空串提交
     * @param listener 结果回调
     */
    public void getDataFromInternet(String url, Map<String, String> params, final OnBackListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values become "", so no null reaches FormBody.Builder.add. A null key is
                // not handled this way.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // The Handler is tied to the main looper, so callbacks reach the main thread even when
        // this method is called from another thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // IOException messages can be null, so onFailed may receive null here.
                        listener.onFailed(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() does blocking I/O and can consume the body only once. It is therefore
                // read here, on the background thread, and before close releases the response.
                final String body = response.body() == null ? null : response.body().string();
                final boolean successful = response.isSuccessful();
                final int code = response.code();
                // The body, status and code are copied into finals first, so the posted Runnable
                // does not touch the closed response.
                response.close();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any 2xx status calls onSuccess, even with a null body. Other statuses
                        // call onFailed with the code appended; for example, 404 gives "网络异常：404".
                        if (successful) {
                            listener.onSuccess(body);
                        } else {
                            listener.onFailed("网络异常：" + code);
                        }
                    }
                });
            }
        });
    }
}
