package cn.edu.zalvedor.axx.helper.utils;

import java.util.Map;

import okhttp3.Request;

/**
 * 运动服务的请求，即 {@link com.iflytek.practicemanage.util.OkhttpUtil}（表单 POST，结果在主线程回调），
 * 另加请求头带学号 studentCode（与 OkHttpHelper 相同）的请求。
 */
public class OkhttpUtil extends com.iflytek.practicemanage.util.OkhttpUtil {

    private static OkhttpUtil mInstance;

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
    public void getDataFromInternet(String userCode, String url, Map<String, String> params, OnBackListener listener) {
        post(new Request.Builder().url(url)
                .addHeader("studentCode", userCode == null ? "" : userCode)
                .post(formBody(params))
                .build(), listener);
    }
}
