package cn.edu.zalvedor.axx.huanxin.domain;

import com.google.gson.annotations.Expose;

/**
 * Moving a contact from one contact group to another: the request (user, old and new group) and
 * its result (flag and, on failure, msg). flag starts true, as in RosterGroupReturnVO.
 */
public class RosterMemberOperateVO {
	/**
	 * 联系人
	 */
	@Expose private String userName;
	/**
	 * 原分组ID，新朋友为null
	 */
	@Expose private String oldRosterGroupCode;
	/**
	 * 新分组ID
	 */
	@Expose private String newRosterGroupCode;
	/**
	 * 操作成功/失败
	 */
	@Expose private boolean flag = true;
	/**
	 * 失败描述
	 */
	@Expose private String msg;

	public RosterMemberOperateVO() { }

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setOldRosterGroupCode(String oldRosterGroupCode) {
		this.oldRosterGroupCode = oldRosterGroupCode;
	}

	public void setNewRosterGroupCode(String newRosterGroupCode) {
		this.newRosterGroupCode = newRosterGroupCode;
	}

	public boolean isFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}
}
