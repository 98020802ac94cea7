/*
 * Holds one course entry whose sign-in is not yet done, as a plain mutable bean whose getters and
 * setters read and write the private fields directly, with no checks or conversion.
 */
package com.iflytek.classroomattendance.entity;

/**
 * 未签到课程的信息
 */
public class NoSignDetailInfo {
	/**
	 * 课程名称
	 */
	private String kcmc;
	/**
	 * 开始时间
	 */
	private String kssj;
	/**
	 * 结束时间
	 */
	private String jssj;
	/**
	 * 教室位置
	 */
	private String jszw;
	/**
	 * 签到的标识：签到的状态
	 */
	private int signFlag;
	/**
	 * 唯一的id
	 */
	private String id;
	/**
	 * 教授的老师
	 */
	private String skjs;
	/**
	 * 经纬度 ：根据这个可以知道签到的类型的
	 */
	private String jwd;
	/**
	 * 部门班级
	 */
	private String dwbj;
	
	/**
	 * 0:课中签到 1：课前考勤 2：巡课 3数字签到4推送
	 */
	private int type;
	/**
	 * 签到的活动id
	 */
	private String activityId;
	
	public String getKcmc() {
		return kcmc;
	}
	public void setKcmc(String kcmc) {
		this.kcmc = kcmc;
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
	/**
	 * The flag is a bare int, so an object whose flag was never set reads 0, the same as a stored
	 * 0.
	 */
	public int getSignFlag() {
		return signFlag;
	}
	public void setSignFlag(int signFlag) {
		this.signFlag = signFlag;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSkjs() {
		return skjs;
	}
	public void setSkjs(String skjs) {
		this.skjs = skjs;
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
	/**
	 * Returns the raw int; nothing here limits it to the codes listed on the field, so callers
	 * must handle any other value.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getActivityId() {
		return activityId;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

}
