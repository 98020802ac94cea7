/*
 * Plain data holder for one activity attendance row. It adds to KaoqinInfo the activity name,
 * start and end time, an overall status, and a list of individual sign-ins. Every field is a
 * String or a list, set and read through plain accessors. Nothing is parsed or validated.
 */
package com.iflytek.classroomattendance.entity;

import java.util.List;

/**
 * 活动考勤记录（queryActivityByStudent.do 的 rows）
 */
public class ActivityInfo1 extends KaoqinInfo {
    /** 活动名称 */
    private String activityName;
    /** 活动开始时间 */
    private String activityStartDate;
    /** 活动结束时间 */
    private String activityEndDate;
    /** 考勤状态（正常 / 迟到 / 早退 / 缺席 / 请假） */
    private String status;
    /** 每次打卡的记录 */
    private List<RecordListBean> recordList;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityStartDate() {
        return activityStartDate;
    }

    public void setActivityStartDate(String activityStartDate) {
        this.activityStartDate = activityStartDate;
    }

    public String getActivityEndDate() {
        return activityEndDate;
    }

    public void setActivityEndDate(String activityEndDate) {
        this.activityEndDate = activityEndDate;
    }

    /**
     * Status holds whatever text was set; no check compares it with the listed values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it affect this
     * object. It is null until setRecordList is called.
     */
    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordListBean> recordList) {
        this.recordList = recordList;
    }

    /**
     * The nested class is static, so it can be created without an enclosing ActivityInfo1. It is a
     * separate type from KaoqinRecordInfo1.RecordListBean even though the fields are the same, so
     * instances of one cannot be assigned to the other.
     */
    public static class RecordListBean {
        /** 打卡状态，"1" 为成功 */
        private String status;
        /** 打卡时间 */
        private String signDate;
        /** 状态名称 */
        private String statusName;

        /**
         * Status is compared as text: a sign-in succeeds only when it equals the string "1", not
         * the number.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSignDate() {
            return signDate;
        }

        public void setSignDate(String signDate) {
            this.signDate = signDate;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }
    }
}
