/*
 * Holds app-wide constants: the app id, server base addresses, the web page root and download
 * folder built from them, message attribute keys, and request and network-error codes.
 */
package com.iflytek.practicemanage.config;

import android.os.Environment;

import java.io.File;

public class Constant {
    public static final String APP_ID="APP_ID";
    public static final boolean IS_SECURITY=false;  //是否是https

    public static final String SERVER_URL="http://ims.school.example/";
    public static final String PROTAL_IP ="http://ims.school.example/";
    /**
     * Ends in "#" so callers append a page route after it as a URL fragment.
     */
    public static final String h5_url=SERVER_URL+"dist/index.html#";
    /**
     * Built once when the class loads, from external storage; the trailing separator lets a file
     * name be appended directly.
     */
    public static final String DOWNLOAD_DOC_PATH=Environment.getExternalStorageDirectory().getPath()+ File.separator+"Axx"+File.separator+"DownloadCache"+File.separator;
    public static final String MESSAGE_ATTR_IS_VOICE_CALL="is_voice_call";// 音视频
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL="is_video_call";// 音视频
    public interface REQUEST_CODE{
        int TESTCODE=100;
    }

    // 请求方法对应的ID
    public interface REQUEST_METHODID{
        String TESTMETHOD="ROBOT1001";
    }

    // 网络错误对应的错误编号
    public interface NETWORK_ERROR_CODE{
        /**
         * Each code here pairs with the same-named message in NETWORK_ERROR_TEXT.
         */
        String CONNECT_ERROR="100001";  //服务端连接错误
        String SOCKET_ERROR="100002";   //服务器地址无法访问
        String TIMEOUT_ERROR="100003";  //服务器连接超时，请检查网络
        String UNKNOWEN_ERROR="100000"; //未知的错误，请联系管理员！
    }

    // 网络错误信息
    public interface NETWORK_ERROR_TEXT{
        String CONNECT_ERROR="服务端连接错误";
        String SOCKET_ERROR="服务器地址无法访问";
        String TIMEOUT_ERROR="服务器连接超时，请检查网络";
        String UNKNOWEN_ERROR="未知的错误，请联系管理员！";
    }
}
