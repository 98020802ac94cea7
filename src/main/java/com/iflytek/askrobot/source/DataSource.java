package com.iflytek.askrobot.source;

import android.content.Context;

import com.iflytek.core.volley.VolleyHelper;

/**
 * Description:
 * Data source
 */
public interface DataSource {

    /**
     * 登录
     */
    void login(Context context,
               String userName,
               String passWord,
               VolleyHelper.OnResponseCallback onResponseCallback);


    /**
     * 获取课表
     */
    void getCurriculum(Context context,
                       String userCode,
                       String date,
                       VolleyHelper.OnResponseCallback onResponseCallback);


    /**
     * 获取分数
     */
    void getScore(Context context,
                  String userCode,
                  String xn,
                  String xq,
                  String kcxz,
                  VolleyHelper.OnResponseCallback onResponseCallback
    );

    /**
     * 获取流水
     */
    void getBalance(Context context,
                    String userCode,
                    String date,
                    String pageIndex,
                    String pageSize,
                    VolleyHelper.OnResponseCallback onResponseCallback
    );

    /**
     * 获取默认提问列表
     */
    void getDefaultFaq(Context context,
                       VolleyHelper.OnResponseCallback onResponseCallback
    );

    /**
     * 获取校历
     */
    void getSchoolDate(Context context,
                       VolleyHelper.OnResponseCallback onResponseCallback
    );

    /**
     * 获取广告列表
     */
    void getBanner(Context context,
                   VolleyHelper.OnResponseCallback onResponseCallback
    );

    /**
     * 获取天气
     */
    void getWeather(Context context,
                    VolleyHelper.OnResponseCallback onResponseCallback
    );


    /**
     * 上传无法回答的问题
     */
    void uploadQuestion(Context context,
                        String question,
                        VolleyHelper.OnResponseCallback onResponseCallback
    );

    /**
     * 刷新token
     */
    void refreshToken(Context context,
                      VolleyHelper.OnResponseCallback onResponseCallback
    );


    /**
     * 退出登录
     */
    void quit(Context context,
              VolleyHelper.OnResponseCallback onResponseCallback
    );

    /**
     * 获取未读消息
     */
    void getMessageNotReadCount(Context context,
                                VolleyHelper.OnResponseCallback onResponseCallback
    );

    /**
     * 获取意图
     */
    void getIntentionResult(Context context,
                            String content,
                            VolleyHelper.OnResponseCallback onResponseCallback);
}
