/*
 * Shared string keys and integer codes, plus one mutable flag, used across the app.
 */
package com.iflytek.practicemanage.config;

public class ConstantSetting {
    /**
     * Not final: a process-wide flag any code can set or read, with no synchronization.
     */
    public static boolean  RFRESHRECORD_SIGN=false;
    public static final String REGKEY="REGKEY";
    public static final String FRIST="FRIST";
    public static final String NOFRIST="NOFRIST";
    public static final String FACESUCC="FACESUCC";
    public static final String VOICESUCC="VOICESUCC";
    public static final String SIGNRECORDACTION="SIGNRECORDACTION";
    /**
     * Each int code in this class has a distinct value, so they can be told apart in one switch.
     */
    public static final int INT_CODE1=1101;
    public static final int INT_CODE2=1102;
    public static final int INT_CODE3=1103;
    public static final int INT_CODE4=1105;
    public static final int INT_CODE5=1106;
    public static final int INT_CODE7=1107;
    public static final int REFRESHLOCATION=1108;

    public static final int GPSPOINT=1109;
    public static final int STARTGETLOCATION=2001;
    public static final int STOPGETLOCATION=2002;
}
