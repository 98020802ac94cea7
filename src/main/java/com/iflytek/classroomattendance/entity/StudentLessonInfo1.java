/*
 * Models the reply to an attendance lookup: an outer wrapper holding a type and a verification
 * code, and a nested bean holding the course and sign-in fields. Every field is a String with a
 * plain getter and setter, so a JSON mapper such as Gson fills it by matching each JSON key to the
 * field of the same name. Both classes are Serializable so the whole object can travel inside an
 * Android Intent or Bundle.
 */
package com.iflytek.classroomattendance.entity;

import java.io.Serializable;

/**
 * Field names must match the JSON keys exactly; a renamed field is not filled and stays null, with
 * no error raised.
 */
public class StudentLessonInfo1 implements Serializable {
    /**
     * attendanceVo : {"id":"d24ee1bf-12b1-407b-bb19-3ea01a9fb330","dwbj":"14汽服","jwd":"2","kcmc":"啦啦啦","ksjc":0,"jsjc":0,"sj":0,"xqj":0,"skjs":"","type":"1","kssj":1469068800000,"jssj":1469116800000,"jszw":"我不知道啊啊啊啊啊","fdksj":0,"sdksj":1469070000000,"signFlag":2,"activityId":"1467345687","attendanceNum":3,"signNum":2}
     * type : 1
     * verificationCode : 24WO0W
     */

    private AttendanceVoBean attendanceVo;
    private String type;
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
     * Must itself be Serializable, because serializing the wrapper also writes this reference, and
     * Java serialization throws NotSerializableException for a field whose type is not
     * serializable. Being static, it holds no link to an outer instance, so a JSON mapper can
     * create it on its own.
     */
    public static class AttendanceVoBean implements Serializable{
        /**
         * id : d24ee1bf-12b1-407b-bb19-3ea01a9fb330
         * dwbj : 14汽服
         * jwd : 2
         * kcmc : 啦啦啦
         * ksjc : 0
         * jsjc : 0
         * sj : 0
         * xqj : 0
         * skjs :
         * type : 1
         * kssj : 1469068800000
         * jssj : 1469116800000
         * jszw : 我不知道啊啊啊啊啊
         * fdksj : 0
         * sdksj : 1469070000000
         * signFlag : 2
         * activityId : 1467345687
         * attendanceNum : 3
         * signNum : 2
         */

        private String id;
        private String dwbj;
        private String jwd;
        private String kcmc;
        /**
         * The sample sends ksjc, jsjc, sj and xqj as the number 0; Gson reads a JSON number into a
         * String field as its text, so these hold "0" and must be parsed before any arithmetic.
         */
        private String ksjc;
        private String jsjc;
        private String sj;
        private String xqj;
        private String skjs;
        private String type;
        /**
         * The start and end values arrive as long JSON numbers and are kept as their digit text,
         * so no precision is lost, but comparing them as Strings gives numeric order only when
         * both have the same number of digits.
         */
        private String kssj;
        private String jssj;
        private String jszw;
        private String fdksj;
        private String sdksj;
        /**
         * In this sample signFlag is the bare number 2 and becomes "2"; a quoted value would map
         * here unchanged too.
         */
        private String signFlag;
        private String activityId;
        /**
         * attendanceNum and signNum arrive as numbers (3 and 2 in the sample) and are stored as
         * text; convert with Integer.parseInt before comparing them.
         */
        private String attendanceNum;
        private String signNum;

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
    }
}
