package com.iflytek.classroomattendance.config;

/**
 * 保存所有的url
 */
public class Constant {

    /** 登录接口 */
    public static final String METHOD_LOGIN = "https://in.campus.example/zhxy-information/mobile/getToken.do";
    /** 获取学生基本信息接口 */
    public static final String STUDENTBASEINFO_URL = "https://kq.campus.example/studentMobile/getStudentBaseInfo.do";
    /** 查询学生日程接口 */
    public static final String SCHEDULEDETAIL_URL = "https://kq.campus.example/studentMobile/getScheduleDetailInfo.do";
    /** 查询考勤活动接口 */
    public static final String ACTIVITYBYSTUDENT_URL = "https://kq.campus.example/studentMobile/queryActivityByStudent.do";
    /** 查询该学生的缺签活动 */
    public static final String ACTIVITYNOSIGN_URL = "https://kq.campus.example/studentMobile/queryActivityNoSign.do";
    /** 查询该学生该考勤活动信息 */
    public static final String ATTENADNCEINFO_URL = "https://kq.campus.example/studentMobile/getAttendanceInfo.do";
    /** 提交考勤结果 */
    public static final String SAVEATTENDANCE_URL = "https://kq.campus.example/studentMobile/saveAttendanceDetail.do";
    /** 获取学生考勤该课程缺签人次的接口 */
    public static final String ATTENADNCENUM_URL = "https://kq.campus.example/studentMobile/getAttendanceSum.do";
    /** 学生个人考勤记录查询 */
    public static final String ATTENADNCERECORD_URL = "https://kq.campus.example/studentMobile/getAttendanceRecord.do";
    /** 获取签到地址信息 */
    public static final String QUERY_SIGN_ADDRESS = "https://kq.campus.example/signMobile/querySignAdress.do";
}
