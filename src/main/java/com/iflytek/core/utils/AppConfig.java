/*
 * Holds two process-wide ids in static fields. busiAppId is a plain holder that stays null until
 * it is set. appId is loaded lazily on the first get from the manifest meta-data key "APP_ID",
 * with "-1" when absent. setAppId overrides it, and setting it to null or empty makes the next get
 * reload from the manifest.
 */
package com.iflytek.core.utils;

import android.text.TextUtils;

/**
 * App配置信息
 * 
 */
public class AppConfig {

    private static String META_APP_ID_KEY = "APP_ID";
    private static String DEFAULT_APP_ID = "-1";

    private static String busiAppId;
    private static String appId;

    /**
     * 设置业务AppId
     * 
     * @param id
     */
    public static void setBusiAppId(String id) {
        busiAppId = id;
    }

    /**
     * 获取业务AppId
     * 
     */
    public static String getBusiAppId() {
        return busiAppId;
    }

    /**
     * 获取AppId，未设置时从manifest的<code><meta-data/></code>中读取
     * 
     * @return
     */
    public static String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = ManifestUtils.getMetaDataValue(META_APP_ID_KEY, DEFAULT_APP_ID);
        }
        return appId;
    }

    /**
     * 设置AppId
     * 
     * @param id
     */
    public static void setAppId(String id) {
        appId = id;
    }
}
