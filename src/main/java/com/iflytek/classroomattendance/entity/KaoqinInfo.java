package com.iflytek.classroomattendance.entity;

/*考勤的数据实体类*/

public class KaoqinInfo {

}
