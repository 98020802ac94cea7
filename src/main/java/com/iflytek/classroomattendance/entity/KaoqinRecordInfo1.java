/*
 * Plain data holder for one course attendance row. It adds to KaoqinInfo the course name, the
 * start and end periods, the start and end times, an overall status, and the individual sign-ins.
 * Periods and times are kept as Strings exactly as set. No arithmetic or parsing happens here.
 */
package com.iflytek.classroomattendance.entity;

import java.util.List;

/**
 * 课程考勤记录（getAttendanceRecord.do 的 rows）
 */
public class KaoqinRecordInfo1 extends KaoqinInfo {
    /** 课程名称 */
    private String kcmc;
    /** 开始节次 */
    private String ksjc;
    /** 结束节次 */
    private String jsjc;
    /** 开始时间 */
    private String kssj;
    /** 结束时间 */
    private String jssj;
    /** 考勤状态（正常 / 异常 / 请假） */
    private String zt;
    /** 每次打卡的记录 */
    private List<RecordListBean> recordList;

    public String getKcmc() {
        return kcmc;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public String getKsjc() {
        return ksjc;
    }

    public void setKsjc(String ksjc) {
        this.ksjc = ksjc;
    }

    public String getJsjc() {
        return jsjc;
    }

    public void setJsjc(String jsjc) {
        this.jsjc = jsjc;
    }

    public String getKssj() {
        return kssj;
    }

    public void setKssj(String kssj) {
        this.kssj = kssj;
    }

    public String getJssj() {
        return jssj;
    }

    public void setJssj(String jssj) {
        this.jssj = jssj;
    }

    /**
     * zt is free text; nothing here restricts it to the three listed states.
     */
    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    /**
     * Returns the stored list itself, not a copy. It stays null until a list is set.
     */
    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordListBean> recordList) {
        this.recordList = recordList;
    }

    /**
     * This is a static nested type of its own, not shared with ActivityInfo1.RecordListBean. Code
     * handling both kinds of record has to deal with the two classes separately.
     */
    public static class RecordListBean {
        /** 打卡状态，"1" 为成功 */
        private String status;
        /** 打卡时间 */
        private String signDate;
        /** 状态名称 */
        private String statusName;

        /**
         * The success marker is the string "1", so compare it with equals rather than as a number.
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
