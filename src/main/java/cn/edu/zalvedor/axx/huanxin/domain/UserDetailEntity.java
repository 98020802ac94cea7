/*
 * Serializable record of one user's contact details, held in public fields with no behaviour of
 * its own; UserGroupEntity lists these per group. Fields left unset stay null, and
 * isSameOrganization defaults to 0.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

import java.io.Serializable;

public class UserDetailEntity implements Serializable {
    /**
     * 用户ID
     */
    public String code;

    /**
     * 显示的名称
     */
    public String nc;
    /**
     * 头像url
     */
    public String tx;
    /**
     * 性别
     */
    public String xb;
    /**
     * 班级职务
     */
    public String bjzw;
    public String email;
    /**
     * 联系方式（电话号码）
     */
    public String lxfs;
    /**
     * 组织结构ID
     */
    public String groupId;
    /**
     * 组织机构名称
     */
    public String groupName;
    public String userType;
    public int isSameOrganization;
    public String xm;
    public String userCode;

    /**
     * 是否为最新好友
     */
    public String newFriend;
    public String yx;
}
