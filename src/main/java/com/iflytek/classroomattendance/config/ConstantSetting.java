/*
 * Holds shared request codes and string keys used between screens. Most int codes (1101 to 1107)
 * sit next to a string constant used as a result key or flag. Three fields are mutable statics and
 * act as global state: the scan result, the refresh flag and the detail type. Any screen can read
 * or change them.
 */
package com.iflytek.classroomattendance.config;

/**
 * 存放所有的常量
 */
public class ConstantSetting {

    /** 学生端考勤的作用范围 */
    public static final String SIGNRECORDACTION = "SIGNRECORDACTION";

    /***人脸注冊*/
    public static final int INT_CODE1 = 1101;
    /**
     * Each string constant's value equals its own name, so it compares equal only to that exact
     * text.
     */
    public static final String FRIST = "FRIST";

    /***人脸验证失败标识*/
    public static final int INT_CODE2 = 1102;
    public static final String FACESUCC = "FACESUCC";

    /***人脸注冊失败标识*/
    public static final int INT_CODE3 = 1103;
    public static final String NOFRIST = "NOFRIST";

    /***学生检测当前学生是否注册标识*/
    public static final int INT_CODE4 = 1105;
    public static final String REGKEY = "REGKEY";

    /***验证声音标识*/
    public static final int INT_CODE5 = 1106;
    public static final String VOICESUCC = "VOICESUCC";

    /***二维码扫描返回的地址*/
    public static String SCAPTURERESULT = "" ;

    /***二维码扫描验证失败标识*/
    public static final int INT_CODE7 = 1107;

    /** 刷新缺签列表标识 */
    public static boolean RFRESHRECORD_SIGN = false;

    /** 刷新位置 */
    public static final int REFRESHLOCATION = 1108;
    /** 开启位置监听 */
    public static final int STARTGETLOCATION = 2001;
    /** 关闭位置监听 */
    public static final int STOPGETLOCATION = 2002;
    /** 点击location点的标识 */
    public static final int GPSPOINT = 1109;

    /***签到明细跳转类型传值 */
    public static int DETAIL_TYPE = 0;
}
