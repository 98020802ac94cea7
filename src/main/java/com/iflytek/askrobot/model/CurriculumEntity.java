/*
 * Serializable record for one timetable entry: a date, the course text and a weekday, each a
 * string with a getter and a setter.
 */
package com.iflytek.askrobot.model;

import java.io.Serializable;

/**
 * Any field added later must also be serializable, or Java serialization of an instance will fail.
 */
public class CurriculumEntity implements Serializable{

    private String rq;   // 日期

    private String timetable;    //课程

    private String xq;    //星期

    public void setRq(String rq) {
        this.rq = rq;
    }

    public String getRq() {
        return rq;
    }

    public void setTimetable(String timetable) {
        this.timetable = timetable;
    }

    public String getTimetable() {
        return timetable;
    }

    public void setXq(String xq) {
        this.xq = xq;
    }

    public String getXq() {
        return xq;
    }
}
