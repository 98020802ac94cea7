/*
 * Groups shared string constants: nested resource class names built from one base class name, a
 * comma separator, storage folders under the external storage root, and a conference marker. The
 * paths are computed once, when the class loads, and USER_PATH holds a %s slot to be filled by
 * String.format.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

import android.os.Environment;

public class IFlyIMConstant {
    private static final String R = "com.iflytek.im.R";
    /**
     * 字符串资源类
     */
    public static final String STRING_R = R + "$string";

    /**
     * 图片资源类
     */
    public static final String DRAWABLE_R = R + "$drawable";

    /**
     * 分隔符
     */
    public static final String DB_SEPARTOR = ",";

    /**
     * 根目录
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iflytek/";
    /**
     * 保存（聊天IM）用户数据文件
     */
    public static final String USER_PATH = ROOT_PATH + "%s/";
    /**
     * 保存（聊天IM）日志数据文件
     */
    public static final String LOG_DIR = ROOT_PATH + "log/";
    /**
     * 保存（聊天IM）图片数据文件
     */
    public static final String IMG_DIR = ROOT_PATH + "img/";
    /**
     * 保存（聊天IM）语音数据文件
     */
    public static final String VOICE_DIR = ROOT_PATH + "voice/";
    /**
     * 保存（聊天IM）临时数据文件
     */
    public static final String TMP_DIR = ROOT_PATH + "tmp/";

    /**
     * 会议相关识别是根据username中是否包含该字段判断
     */
    public static final String CONFERENCE_FIELD = "@conference";
}
