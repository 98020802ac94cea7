/*
 * Builds the request envelope that Gson serializes with one-letter keys. createRequestData fills
 * the app id, business app id, app version and the shared DeviceInfo from configuration helpers
 * and stamps each request with a fresh serial number; callers supply only the method name and
 * optional JSON parameters.
 */
package com.iflytek.core.domain;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.iflytek.core.utils.AppConfig;
import com.iflytek.core.utils.ApplicationUtils;

import java.util.UUID;

public class RequestData {

    @SerializedName("b")
    private String busiAppId;

    // 请求编号
    @SerializedName("sn")
    private String requestSn;

    // 方法名
    @SerializedName("m")
    private String method;

    // 参数
    @SerializedName("p")
    private JsonObject requestParams = new JsonObject();

    // 应用程序id
    @SerializedName("a")
    private String appId;

    // 应用程序版本
    @SerializedName("av")
    private String appVersion;

    // 设备信息
    @SerializedName("d")
    private DeviceInfo deviceInfo;

	/**
	 * Form with no parameters; the cast selects the JsonObject overload, which then substitutes an
	 * empty params object.
	 */
	public static RequestData createRequestData(String method) {
		return createRequestData(method, (JsonObject) null);
	}

	/**
	 * 
	 * @param method 方法名
	 * @param requestParams 参数
	 */
	public static RequestData createRequestData(String method, JsonObject requestParams) {
		RequestData request = new RequestData();
		request.appId = AppConfig.getAppId();
		// A random UUID with its dashes removed leaves 32 hex characters, e.g.
		// "1b4e28ba-2fa1-11d2-883f-0016d3cca427" becomes "1b4e28ba2fa111d2883f0016d3cca427".
		request.requestSn = UUID.randomUUID().toString().replaceAll("-", "");
		request.method = method;
		// A null params argument is replaced with an empty object so "p" serializes as {} instead
		// of being dropped by Gson.
		if (requestParams != null) {
			request.requestParams = requestParams;
		} else {
			request.requestParams = new JsonObject();
		}
		// The version code is stored as text, e.g. 12 becomes "12".
		request.appVersion = "" + ApplicationUtils.getAppVersionCode();
		// Every request shares the one cached DeviceInfo instance rather than a copy.
		request.deviceInfo = DeviceInfo.getDefaultDeviceInfo();
		request.busiAppId = AppConfig.getBusiAppId();
		return request;
	}

    public String getBusiAppId() {
        return busiAppId;
    }

    public void setBusiAppId(String busiAppId) {
        this.busiAppId = busiAppId;
    }

    public String getRequestSn() {
        return requestSn;
    }

    public void setRequestSn(String requestSn) {
        this.requestSn = requestSn;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public JsonObject getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(JsonObject requestParams) {
        this.requestParams = requestParams;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

}
