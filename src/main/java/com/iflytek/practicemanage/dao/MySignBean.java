/*
 * Holds one day's attendance both as an ORMLite row and as a server record; localId is generated
 * by the database on insert and is separate from the server's id.
 */
package com.iflytek.practicemanage.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一天的考勤记录：服务器 getSignStuReport.do 的 rows 的一项，也是本地考勤表的一行。
 * attendanceType "001" 为工作日；firstAttendanceStatus 1未签到 2已维护 3外勤 4已签到 5请假
 * 6节日 7调休 20正在审核 21审核驳回。
 */
@DatabaseTable(tableName = DBConstants.SIGNRECORDTAB)
public class MySignBean {

    /** 本地主键 */
    @DatabaseField(generatedId = true)
    private int localId;
    /** 服务器的记录id */
    @DatabaseField
    private String id;
    @DatabaseField
    private String name;
    /** 考勤日期 yyyy-MM-dd */
    @DatabaseField
    private String attendanceDate;
    @DatabaseField
    private String attendanceType;
    @DatabaseField
    private String firstAttendanceStatus;
    @DatabaseField
    private String firstAttendanceTime;

    /**
     * ORMLite needs a no-argument constructor to build the rows it reads back.
     */
    public MySignBean() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getAttendanceType() {
        return attendanceType;
    }

    public String getFirstAttendanceStatus() {
        return firstAttendanceStatus;
    }

    /**
     * Status is the only field that can be changed after loading.
     */
    public void setFirstAttendanceStatus(String firstAttendanceStatus) {
        this.firstAttendanceStatus = firstAttendanceStatus;
    }

    public String getFirstAttendanceTime() {
        return firstAttendanceTime;
    }
}
