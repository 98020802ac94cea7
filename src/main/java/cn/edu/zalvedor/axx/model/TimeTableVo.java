/*
 * Carries one week of a timetable: classWeek and week as strings, plus a list of TimeTableVoBean
 * entries, each a flat record of nine string fields. Every value, including time and SKSJ, is
 * stored as text without parsing, so any ordering or arithmetic must convert it first.
 */
package cn.edu.zalvedor.axx.model;

import java.util.List;

public class TimeTableVo {

    private String classWeek;
    private String week;
    /**
     * Null until set; the getter returns the stored list itself, so callers should check for null
     * before iterating.
     */
    private List<TimeTableVoBean> timeTableVo;

    public String getClassWeek() {
        return classWeek;
    }

    public void setClassWeek(String classWeek) {
        this.classWeek = classWeek;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<TimeTableVoBean> getTimeTableVo() {
        return timeTableVo;
    }

    public void setTimeTableVo(List<TimeTableVoBean> timeTableVo) {
        this.timeTableVo = timeTableVo;
    }

    /**
     * Entry fields have no defaults and no validation, so a field absent from the source reads
     * back as null. The mixed upper-case and lower-case names are kept as they stand.
     */
    public static class TimeTableVoBean {

        private String JSJC;
        private String KSJC;
        private String address;
        private String JXBH;
        private String name;
        private String SKSJ;
        /**
         * time and SKSJ are separate fields with independent setters; nothing keeps them in step.
         */
        private String time;
        private String KCMC;
        private String JSMC;

        public String getJSJC() {
            return JSJC;
        }

        public void setJSJC(String JSJC) {
            this.JSJC = JSJC;
        }

        public String getKSJC() {
            return KSJC;
        }

        public void setKSJC(String KSJC) {
            this.KSJC = KSJC;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getJXBH() {
            return JXBH;
        }

        public void setJXBH(String JXBH) {
            this.JXBH = JXBH;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSKSJ() {
            return SKSJ;
        }

        public void setSKSJ(String SKSJ) {
            this.SKSJ = SKSJ;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getKCMC() {
            return KCMC;
        }

        public void setKCMC(String KCMC) {
            this.KCMC = KCMC;
        }

        public String getJSMC() {
            return JSMC;
        }

        public void setJSMC(String JSMC) {
            this.JSMC = JSMC;
        }
    }
}
