/*
 * Plain holder for one unsigned attendance item: its id, course name and publish time, all kept as
 * Strings with plain accessors.
 */
package com.iflytek.classroomattendance.entity;

/**
 * 未签到列表的一行（queryActivityNoSign.do 的 rows）
 */
public class NoSignInfo {
	/**
	 * 唯一的id，打开详情时作为 activityDetailId 传出
	 */
	private String id;
	/**
	 * 课程名称
	 */
	private String kcmc;
	/**
	 * 发布考勤的时间
	 */
	private String fdksj;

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
	public String getFdksj() {
		return fdksj;
	}
	public void setFdksj(String fdksj) {
		this.fdksj = fdksj;
	}
}
