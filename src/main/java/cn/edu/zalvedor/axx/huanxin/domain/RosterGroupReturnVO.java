/*
 * Holds the outcome of a contact-group operation: a success flag, the operation code, the affected
 * group's code and name, an error message, and a list of RosterGroup entries. The flag starts as
 * true, so a result counts as successful unless setFlag(false) is called. The other fields stay
 * null or zero until set, and every field carries @Expose for Gson serialization.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RosterGroupReturnVO {
	/**
	 * 操作成功/失败
	 */
	@Expose private boolean flag = true;
	/**
	 * 联系人分组ID
	 */
	@Expose private String rosterGroupCode;
	/**
	 * 联系人分组名
	 */
	@Expose private String rosterGroupName;
	/**
	 * 失败描述
	 */
	@Expose private String msg;
	/**
	 * 联系人分组列表
	 */
	@Expose private List<RosterGroup> rosterGroups;
	/**
	 * 操作类型
	 */
	@Expose private int operaType;
	
	public RosterGroupReturnVO() { }

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getOperaType() {
		return operaType;
	}

	public void setOperaType(int operaType) {
		this.operaType = operaType;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<RosterGroup> getRosterGroups() {
		return rosterGroups;
	}

	public void setRosterGroups(List<RosterGroup> rosterGroups) {
		this.rosterGroups = rosterGroups;
	}

	public String getRosterGroupCode() {
		return rosterGroupCode;
	}

	public void setRosterGroupCode(String rosterGroupCode) {
		this.rosterGroupCode = rosterGroupCode;
	}

	public String getRosterGroupName() {
		return rosterGroupName;
	}

	public void setRosterGroupName(String rosterGroupName) {
		this.rosterGroupName = rosterGroupName;
	}
}
