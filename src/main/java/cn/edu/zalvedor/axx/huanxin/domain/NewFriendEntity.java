/*
 * Plain data holder with public fields and no methods; unset fields stay null or 0.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

public class NewFriendEntity {

    public String userCode;
    public String name;
    public String tx;
    public int userType;
    public String groupId;
    public String remark;
    public String dwName;
    public int friendState;

}
