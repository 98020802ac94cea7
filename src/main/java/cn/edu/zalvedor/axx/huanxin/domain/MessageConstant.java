/*
 * Defines integer codes for message content kind (MIME_*), conversation type (TYPE_*) and send
 * status (STATUS_*), plus a recording limit, image-name suffixes and a display gap. Helper methods
 * label a status and classify status and content codes. The groups share numbers: for example, 1
 * is MIME_IMAGE, TYPE_NORMAL and STATUS_ACCEPT. A value therefore only has meaning alongside the
 * field it came from.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

/**
 * @function 与消息相关的常量信息类
 */
public class MessageConstant {
    /**
     * 无效消息
     */
    public final static int MIME_INFO = -1;
    /**
     * 普通文字消息
     */
    public final static int MIME_TEXT = 0;
    /**
     * 图片消息
     */
    public final static int MIME_IMAGE = 1;
    /**
     * 语音消息
     */
    public final static int MIME_VOICE = 2;
    /**
     * 文件消息
     */
    public final static int MIME_FILE = 3;
    /**
     * 业务条目
     */
    public final static int MIME_SERVICE_ITEM = 4;
    /**
     * 通过分享功能发送的消息类型
     */
    public final static int MIME_SHARE = 5;

    /**
     * 聊天消息类型，用户用户聊天
     */
    public final static int TYPE_NORMAL = 1;
    /**
     * 聊天消息类型，用于群聊
     */
    public final static int TYPE_GROUP = 2;
    /**
     * 聊天消息类型，用于推送消息
     */
    public final static int TYPE_PUSH = 3;

    /**
     * 消息发送状态：接收
     */
    public final static int STATUS_ACCEPT = 1;
    /**
     * 消息发送状态：正在发送中
     */
    public final static int STATUS_SENDING = 2;

    /**
     * 消息发送状态：已经发送成功
     */
    public final static int STATUS_SENT = 3;
    /**
     * 消息发送状态：发送失败
     */
    public final static int STATUS_TIMEOUT = 4;

    /**
     * 消息发送状态：拒收
     */
    public final static int STATUS_REJECT = 5;
    /**
     * 最大录音允许时间60s
     */
    public final static float MAX_RECORD_TIME = 60;

    /**
     * 小图前缀，根据原图路径生成
     */
    public final static String PREFIX_THUMB = "_thumbnail";
    /**
     * 中图前缀，根据原图路径生成
     */
    public final static String PREFIX_MIDDLE = "_middle";

    /**
     * 格式化消息发送状态
     *
     * @param status
     * @return 消息的状态转换
     */
    public static String parseSendStatus(int status) {
        String str;
        // STATUS_REJECT (5) has no case, so it gets the default label, just like 0 or any unknown
        // value.
        switch (status) {
            case MessageConstant.STATUS_ACCEPT:
                str = "接收";
                break;
            case MessageConstant.STATUS_SENDING:
                str = "发送中";
                break;
            case MessageConstant.STATUS_SENT:
                str = "发送成功";
                break;
            case MessageConstant.STATUS_TIMEOUT:
                str = "发送超时";
                break;
            default:
                str = "未知";
                break;
        }
        return str;
    }

    /**
     * 根据消息发送状态，判断消息是发送还是接收
     *
     * @param status
     * @return 是否为接收信息
     */
    public static boolean isMessageRecv(int status) {
        // Only STATUS_ACCEPT counts as received; every other value, known or not, reads as
        // outgoing.
        return status == STATUS_ACCEPT;
    }

    /**
     * 是否为 普通消息（文本、图片、语音、文件、分享、业务条目）
     *
     * @param mime
     * @return
     */
    public static boolean isNormalMessage(int mime) {
        // True for 0 through 5, while MIME_INFO (-1) and anything outside that range give false;
        // for example, 4 gives true and -1 gives false.
        return (mime == MIME_TEXT || mime == MIME_IMAGE || mime == MIME_VOICE || mime == MIME_FILE || mime == MIME_SHARE||mime==MIME_SERVICE_ITEM);
    }

    /**
     * 消息展示，间隔时间(毫秒单位)<br>
     * 同：减免时间展示
     */
    public static final long SHOWTIME_INTERVAL = 2 * 60 * 1000;
}
