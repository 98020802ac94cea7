/*
 * EaseUser subtype whose user name is lower-cased before reaching the superclass.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {
	
	public RobotUser(String username){
	    super(username.toLowerCase());
	}

}
