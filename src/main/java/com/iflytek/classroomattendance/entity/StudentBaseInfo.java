/*
 * Plain holder for a student's basic profile: name, student number, department, major, class and
 * photo location. All six are Strings, stored and returned unchanged through matching accessors,
 * with no validation or formatting.
 */
package com.iflytek.classroomattendance.entity;

/**
 * 学生基本信息（getStudentBaseInfo.do 的 data.studentBaseInfoVo）
 */
public class StudentBaseInfo {
    /** 姓名 */
    private String xm;
    /** 学号 */
    private String xh;
    /** 院系 */
    private String yx;
    /** 专业 */
    private String zy;
    /** 班级 */
    private String bj;
    /** 照片地址 */
    private String zp;

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getYx() {
        return yx;
    }

    public void setYx(String yx) {
        this.yx = yx;
    }

    public String getZy() {
        return zy;
    }

    public void setZy(String zy) {
        this.zy = zy;
    }

    public String getBj() {
        return bj;
    }

    public void setBj(String bj) {
        this.bj = bj;
    }

    /**
     * The photo location is returned exactly as set; nothing here checks that it is a usable
     * address. Callers loading the image should expect null or an empty string.
     */
    public String getZp() {
        return zp;
    }

    public void setZp(String zp) {
        this.zp = zp;
    }
}
