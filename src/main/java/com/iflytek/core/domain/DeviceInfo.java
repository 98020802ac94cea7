/*
 * Holds the device description sent with requests, each field serialized by Gson under a short
 * key. getDefaultDeviceInfo fills one instance from Build and DeviceUtils on its first call and
 * keeps it in a static field, so later calls return that same object and its values are not read
 * again.
 */
package com.iflytek.core.domain;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.iflytek.core.utils.DeviceUtils;
import com.iflytek.core.utils.EncryptUtils;

public class DeviceInfo {

    @SerializedName("os")
    private String os;

    @SerializedName("ov")
    private String osVersion;

    @SerializedName("sh")
    private String screenHeight;

    @SerializedName("sw")
    private String screenWidth;

    @SerializedName("c")
    private String carriers;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("imei")
    private String imei;

    @SerializedName("dm")
    private String deviceModelNo;

    @SerializedName("cpu")
    private String cpu;

    @SerializedName("sim")
    private String sim;

    @SerializedName("mac")
    private String mac;

    public DeviceInfo() {
    }

    public String getDeviceModelNo() {
        return deviceModelNo;
    }

    public String getOS() {
        return os;
    }

    public String getOSVersion() {
        return osVersion;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public String getCarriers() {
        return carriers;
    }

    public String getIMEI() {
        return imei;
    }

    public String getUUID() {
        return uuid;
    }

    public String getCPU() {
        return cpu;
    }

    public String getSIM() {
        return sim;
    }

    public String getMAC() {
        return mac;
    }


    public void setDeviceModelNo(String value) {
        this.deviceModelNo = value;
    }

    public void setOS(String value) {
        this.os = value;
    }

    public void setOSVersion(String value) {
        this.osVersion = value;
    }

    public void setScreenHeight(String value) {
        this.screenHeight = value;
    }

    public void setScreenWidth(String value) {
        this.screenWidth = value;
    }

    public void setCarriers(String value) {
        this.carriers = value;
    }

    public void setIMEI(String value) {
        this.imei = value;
    }

    public void setUUID(String value) {
        this.uuid = value;
    }

    public void setCPU(String value) {
        this.cpu = value;
    }

    public void setSIM(String value) {
        this.sim = value;
    }

    public void setMAC(String value) {
        this.mac = value;
    }

    /**
     * Cache for getDefaultDeviceInfo; once set it is never reset, so setters called on the
     * returned object change what every later caller sees.
     */
    private static DeviceInfo sDefaultDeviceInfo = null;

    public static DeviceInfo getDefaultDeviceInfo() {
        DeviceInfo deviceInfo = null;
        if (sDefaultDeviceInfo != null) {
            deviceInfo = sDefaultDeviceInfo;
        } else {
            deviceInfo = new DeviceInfo();
            // The OS is reported as the fixed code "A" and the CPU as an empty string.
            deviceInfo.setOS("A");
            deviceInfo.setCPU("");
            // The model number comes from Build.PRODUCT, the product name, rather than
            // Build.MODEL.
            deviceInfo.setDeviceModelNo(Build.PRODUCT);
            deviceInfo.setIMEI(DeviceUtils.getIMEI());
            deviceInfo.setOSVersion(Build.VERSION.RELEASE);
            // Screen sizes are stored as decimal text, e.g. a height of 1920 becomes "1920".
            deviceInfo.setScreenHeight(DeviceUtils.getScreenHeight() + "");
            deviceInfo.setScreenWidth(DeviceUtils.getScreenWidth() + "");

            String macBase = DeviceUtils.getMacAddressByWifiInfo();
            // The uuid is the MD5 string of the MAC text followed by the IMEI text, so it stays
            // the same as long as both inputs do; a null input is concatenated as the text "null".
            String uuid = EncryptUtils.encryptMD5ToString(macBase + DeviceUtils.getIMEI());
            deviceInfo.setUUID(uuid);
            deviceInfo.setMAC(macBase);

            sDefaultDeviceInfo = deviceInfo;
        }
        return deviceInfo;
    }

}
