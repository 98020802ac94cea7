/*
 * Models the reply that CardFragment parses with Gson after a QR code is scanned: the data object
 * maps onto the outer wrapper, and its attendanceVo key onto the nested bean. Every field is a
 * String with a plain getter and setter, so Gson matches each JSON key to the field of the same
 * name, and numbers are kept as their text. CardFragment then puts the whole object into an Intent
 * extra under "info" for LocationActivity, which is why both classes implement Serializable.
 */
package com.iflytek.classroomattendance.entity;

import java.io.Serializable;

/**
 * Same wrapper shape as StudentLessonInfo1, but the nested bean carries extra keys; parsing this
 * reply with StudentLessonInfo1 would silently drop them, since Gson ignores keys with no matching
 * field.
 */
public class StudentLessonInfo2 implements Serializable {
    /**
     * attendanceVo : {"id":"3ec39be0-7358-4cd3-ba81-363c5fe56900","dwbj":"14apple","jwd":"1","kcmc":"Android开发系统","ksjc":0,"jsjc":0,"sj":0,"xqj":0,"skjs":"","type":"3","kssj":1480964400000,"jssj":1480966200000,"hdsj":0,"jszw":"三区703模拟","fdksj":0,"sdksj":0,"signFlag":"0","activityId":"a66a93bded2842a6ac7bca127do3612b","attendanceNum":0,"signNum":0,"sksj":"","sjkqNum":0,"zckqNum":0,"yckqNum":0,"qjNum":0,"kbdm":"7631219","zc":"","xq":""}
     * type : 3
     * verificationCode :
     */

    private AttendanceVoBean attendanceVo;
    /**
     * Read from the data object's own type key; the nested bean's type is a separate field, and
     * nothing here keeps the two equal.
     */
    private String type;
    /**
     * The sample sends an empty string, which Gson keeps as "", while a missing key leaves null; a
     * caller checking for a code should treat both as absent.
     */
    private String verificationCode;

    public AttendanceVoBean getAttendanceVo() {
        return attendanceVo;
    }

    public void setAttendanceVo(AttendanceVoBean attendanceVo) {
        this.attendanceVo = attendanceVo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    /**
     * Static so Gson can build it without an outer instance, and Serializable because putExtra
     * writes it along with the wrapper, and Java serialization fails on any field whose type is
     * not serializable.
     */
    public static class AttendanceVoBean implements Serializable {
        /**
         * id : 3ec39be0-7358-4cd3-ba81-363c5fe56900
         * dwbj : 14apple
         * jwd : 1
         * kcmc : Android开发系统
         * ksjc : 0
         * jsjc : 0
         * sj : 0
         * xqj : 0
         * skjs :
         * type : 3
         * kssj : 1480964400000
         * jssj : 1480966200000
         * hdsj : 0
         * jszw : 三区703模拟
         * fdksj : 0
         * sdksj : 0
         * signFlag : 0
         * activityId : a66a93bded2842a6ac7bca127do3612b
         * attendanceNum : 0
         * signNum : 0
         * sksj :
         * sjkqNum : 0
         * zckqNum : 0
         * yckqNum : 0
         * qjNum : 0
         * kbdm : 7631219
         * zc :
         * xq :
         */

        private String id;
        private String dwbj;
        private String jwd;
        private String kcmc;
        private String ksjc;
        private String jsjc;
        private String sj;
        private String xqj;
        private String skjs;
        private String type;
        private String kssj;
        private String jssj;
        /**
         * hdsj is one of the keys this bean adds; the sample's 0 is stored as the text "0", not as
         * null or empty.
         */
        private String hdsj;
        private String jszw;
        private String fdksj;
        private String sdksj;
        /**
         * Sent quoted here ("0") but as a bare number in StudentLessonInfo1's sample; a String
         * field takes both shapes as text.
         */
        private String signFlag;
        private String activityId;
        private String attendanceNum;
        private String signNum;
        /**
         * sksj, zc and xq arrive as empty strings in the sample, so they read as "" rather than
         * null; code that tests only for null will treat them as set.
         */
        private String sksj;
        /**
         * These four values arrive as JSON numbers and are kept as text, so summing them needs
         * Integer.parseInt on each, which throws on an empty or null value.
         */
        private String sjkqNum;
        private String zckqNum;
        private String yckqNum;
        private String qjNum;
        /**
         * Stored as text without parsing, so any leading zeros in the value are kept.
         */
        private String kbdm;
        private String zc;
        private String xq;

        /**
         * Declaring the hdsj accessors first has no effect on mapping; Gson reads fields by name
         * through reflection, not through getters or their order.
         */
        public String getHdsj() {
            return hdsj;
        }

        public void setHdsj(String hdsj) {
            this.hdsj = hdsj;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKcmc() {
            return kcmc;
        }

        public void setKcmc(String kcmc) {
            this.kcmc = kcmc;
        }

        public String getSkjs() {
            return skjs;
        }

        public void setSkjs(String skjs) {
            this.skjs = skjs;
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

        public String getSj() {
            return sj;
        }

        public void setSj(String sj) {
            this.sj = sj;
        }

        public String getXqj() {
            return xqj;
        }

        public void setXqj(String xqj) {
            this.xqj = xqj;
        }

        public String getJwd() {
            return jwd;
        }

        public void setJwd(String jwd) {
            this.jwd = jwd;
        }

        public String getDwbj() {
            return dwbj;
        }

        public void setDwbj(String dwbj) {
            this.dwbj = dwbj;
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

        public String getJszw() {
            return jszw;
        }

        public void setJszw(String jszw) {
            this.jszw = jszw;
        }

        public String getFdksj() {
            return fdksj;
        }

        public void setFdksj(String fdksj) {
            this.fdksj = fdksj;
        }

        public String getSdksj() {
            return sdksj;
        }

        public void setSdksj(String sdksj) {
            this.sdksj = sdksj;
        }

        public String getSignFlag() {
            return signFlag;
        }

        public void setSignFlag(String signFlag) {
            this.signFlag = signFlag;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getAttendanceNum() {
            return attendanceNum;
        }

        public void setAttendanceNum(String attendanceNum) {
            this.attendanceNum = attendanceNum;
        }

        public String getSignNum() {
            return signNum;
        }

        public void setSignNum(String signNum) {
            this.signNum = signNum;
        }

        public String getSksj() {
            return sksj;
        }

        public void setSksj(String sksj) {
            this.sksj = sksj;
        }

        public String getSjkqNum() {
            return sjkqNum;
        }

        public void setSjkqNum(String sjkqNum) {
            this.sjkqNum = sjkqNum;
        }

        public String getZckqNum() {
            return zckqNum;
        }

        public void setZckqNum(String zckqNum) {
            this.zckqNum = zckqNum;
        }

        public String getYckqNum() {
            return yckqNum;
        }

        public void setYckqNum(String yckqNum) {
            this.yckqNum = yckqNum;
        }

        public String getQjNum() {
            return qjNum;
        }

        public void setQjNum(String qjNum) {
            this.qjNum = qjNum;
        }

        public String getKbdm() {
            return kbdm;
        }

        public void setKbdm(String kbdm) {
            this.kbdm = kbdm;
        }

        public String getZc() {
            return zc;
        }

        public void setZc(String zc) {
            this.zc = zc;
        }

        public String getXq() {
            return xq;
        }

        public void setXq(String xq) {
            this.xq = xq;
        }
    }
}
