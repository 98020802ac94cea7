package cn.edu.zalvedor.axx.config;

import cn.edu.zalvedor.axx.model.UpdateEntity;

/**
 * 全局变量：进程内共享的状态（更新提示、推送来源）
 */
public class GlobalVariable {

    /** 当前版本信息是否为强制更新 */
    public static boolean isForceUpdate = false;
    /** 本次运行是否已经提示过更新 */
    public static boolean isUpdateTiped = false;
    /** 服务端返回的最新版本信息 */
    public static UpdateEntity updateInfo;

    /** 是否由个推通知启动 */
    public static boolean isMobFromPush = false;
    /** 是否由环信推送启动 */
    public static boolean isImFromPush = false;
    /** 个推通知要打开的页面 */
    public static String mobJumpUrl = "";
}
