package cn.edu.zalvedor.axx.config;

/**
 * 常量
 */
public class AxxConstant {

    /** 审核未通过的内容不可查看时的提示 */
    public static final String HINT_PERMISSIONS_MSG = "您暂无权限查看该内容";

    /** 跑步页面参数：成员id */
    public static final String MEMBERID = "memberId";
    /** 跑步页面参数：锻炼id */
    public static final String MEXERCISEID = "exerciseId";
    /** 跑步页面参数：单次最少里程 */
    public static final String MIXONCEMILE = "mixOnceMile";
    /** 跑步页面参数：跑步类型 */
    public static final String RUNNINGTYPE = "runningType";

    /** 考勤/跑步页面请求码 */
    public static final int ATT_REQUESR = 1001;
    /** 考勤/跑步页面结果码 */
    public static final int ATT_RESULT = 1002;

    /** 跑步结束状态（GlobalPreference 键）：0 未结束，1 结束，2 上传完成 */
    public static final String FINISH_STATE = "finish_state";
}
