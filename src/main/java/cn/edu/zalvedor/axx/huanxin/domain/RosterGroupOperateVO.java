/*
 * Carries one request to work on a contact group: an operation code plus the group's code and
 * name. Each field is marked with Gson's @Expose, so it is serialized when Gson is set to honour
 * only exposed fields. The four int constants give the operation codes 0 to 3. The getter unboxes
 * the stored Integer, so operaType must be set before it is read, or a NullPointerException is
 * thrown.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

import com.google.gson.annotations.Expose;

public class RosterGroupOperateVO {
	/**
	 * 操作类型
	 */
	@Expose private Integer operaType;
	/**
	 * 联系人分组ID
	 */
	@Expose private String rosterGroupCode;
	/**
	 * 联系人分组名
	 */
	@Expose private String rosterGroupName;
	
	public static final int CREATE_GROUP = 0;
	public static final int MODIFY_GROUP = 1;
	public static final int DEL_GROUP = 2;
	public static final int QUERY_GROUP = 3;
	
	public RosterGroupOperateVO() { }

	public RosterGroupOperateVO(Integer operaType, String rosterGroupCode, String rosterGroupName) {
		this.operaType = operaType;
		this.rosterGroupCode = rosterGroupCode;
		this.rosterGroupName = rosterGroupName;
	}

	public int getOperaType() {
		return operaType;
	}

	public void setOperaType(int operaType) {
		this.operaType = operaType;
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
