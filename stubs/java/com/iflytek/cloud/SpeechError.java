// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): an engine error with its code.
// The descriptions are those the app's own messages give for each code.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;

    public SpeechError(int code) {
        super(describe(code));
        this.code = code;
    }

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + code + ")" : getMessage();
    }

    static String describe(int code) {
        switch (code) {
            case 0: return "成功";
            case 10114: case 10205: case 10212: case 20002: return "网络超时";
            case 10116: return "未找到注册数据";
            case 10118: return "没有检测到声音";
            case 10121: return "模型已存在";
            case 10400: return "系统错误";
            case 11601: return "音频太短";
            case 11602: return "声音太大";
            case 11603: return "音频信噪比过低";
            case 11606: return "音频不完整";
            case 11607: return "音频内容与给定文本不一致";
            case 11700: return "图像检测失败";
            case 16005: return "系统错误";
            case 20006: return "录音失败";
            case 20017: return "会话已取消";
            case 21001: return "没有安装语音组件";
            default: return "未知错误";
        }
    }
}
