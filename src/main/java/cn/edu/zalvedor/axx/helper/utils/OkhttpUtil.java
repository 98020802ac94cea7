package cn.edu.zalvedor.axx.helper.utils;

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
 * 运动服务的请求：表单 POST，请求头带学号 studentCode（与 OkHttpHelper 相同），结果在主线程回调
 */
public class OkhttpUtil {

    private static OkhttpUtil mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnBackListener {
        /** 请求成功，result 为返回的报文 */
        void onSuccess(String result);

        /** 网络异常或服务器返回错误状态 */
        void onFailed(IOException e);
    }

    public static synchronized OkhttpUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OkhttpUtil();
        }
        return mInstance;
    }

    private OkhttpUtil() {
    }

    /**
     * @param userCode 学号，放在请求头 studentCode
     * @param url      接口地址
     * @param params   表单参数，值为 null 时按空串提交
     * @param listener 结果回调（主线程）
     */
    public void getDataFromInternet(String userCode, String url, Map<String, String> params, final OnBackListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url)
                .addHeader("studentCode", userCode == null ? "" : userCode)
                .post(builder.build())
                .build();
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
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() == null ? null : response.body().string();
                final int code = response.code();
                final boolean successful = response.isSuccessful();
                response.close();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (successful) {
                            listener.onSuccess(body);
                        } else {
                            listener.onFailed(new IOException("HTTP " + code));
                        }
                    }
                });
            }
        });
    }
}
