/*
 * Describes one contact's details as exchanged through Gson, with every field marked @Expose.
 * Integer status fields are read two ways: the get methods turn a null into 0, while the is
 * methods test for one specific code and answer false on null. getShowName picks a display name
 * from the remark name, the nickname and the real name. Equality and hashing use only the
 * telephone field, so two instances with the same tel, or with tel null in both, are treated as
 * the same contact in sets and maps.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class UserDetailVO {

    /**
     * xmpp用户名,格式为 userName@domain
     */
    @Expose private String jid;
    /**
     * 用户名
     */
    @Expose private String userName;
    /**
     * 真实姓名
     */
    @Expose private String name;
    /**
     * 备注名称
     */
    @Expose private String markName;
    /**
     * 昵称
     */
    @Expose private String nick;
    /**
     * 所属公司
     */
    @Expose private String organization;
    /**
     * 性别"0"为"男"、"1"为"女"
     */
    @Expose private Integer sex;
    /**
     * 电子邮箱
     */
    @Expose private String email;
    /**
     * 职位
     */
    @Expose private String job;
    /**
     * 电话
     */
    @Expose private String tel;
    /**
     * 所属组织分组CODE
     */
    @Expose private String belongGroupCode;
    /**
     * 所属组织分组名称
     */
    @Expose private String belongGroupName;
    /**
     * 头像
     */
    @Expose private String photo;
    /**
     * 班级名称
     */
    @Expose private String bjmc;
    /**
     * 院系名称
     */
    @Expose private String yxmc;
    /**
     * 专业名称
     */
    @Expose private String zymc;
    /**
     * 联系人状态：0-不是联系人，1-未通过验证，2-已经是好友
     */
    @Expose private Integer relationship;
    /**
     * 是否为黑名单：0-否，1-是
     */
    @Expose private Integer isBlacklist;
    /**
     * 是否允许添加好友：0-是，1-否
     */
    @Expose private Integer acceptAsk;
    /**
     * 操作是否成功：0-操作失败，1-操作成功
     */
    @Expose private Integer opFlag;
    /**
     * 备注
     */
    @Expose private String remark;

    public String getBjmc() {
        return bjmc;
    }

    public void setBjmc(String bjmc) {
        this.bjmc = bjmc;
    }

    public String getYxmc() {
        return yxmc;
    }

    public void setYxmc(String yxmc) {
        this.yxmc = yxmc;
    }

    public String getZymc() {
        return zymc;
    }

    public void setZymc(String zymc) {
        this.zymc = zymc;
    }

    public String getBelongGroupName() {
        return belongGroupName;
    }

    public void setBelongGroupName(String belongGroupName) {
        this.belongGroupName = belongGroupName;
    }

    public String getBelongGroupCode() {
        return belongGroupCode;
    }

    public void setBelongGroupCode(String belongGroupCode) {
        this.belongGroupCode = belongGroupCode;
    }

    public UserDetailVO() {
    }

    /**
     * Creates a record knowing only the jid; every other field stays null until set.
     */
    public UserDetailVO(String jid) {
        this.jid = jid;
    }

    /**
     * Fills the profile fields. The group name comes before the group code in the parameter list,
     * and jid, nick, the school fields and all status fields are left null.
     */
    public UserDetailVO(String userName, String name, String markName, String organization,
                        Integer sex, String email, String job, String tel, String photo,
                        String bGroupName, String bGroupCode) {
        this.userName = userName;
        this.name = name;
        this.markName = markName;
        this.organization = organization;
        this.sex = sex;
        this.email = email;
        this.job = job;
        this.tel = tel;
        this.photo = photo;
        this.belongGroupCode = bGroupCode;
        this.belongGroupName = bGroupName;
    }

    /**
     * 取得显示名称
     * 取 备注 > 昵称 > 姓名 的优先级
     * @return 显示名称
     */
    public String getShowName() {
        // TextUtils.isEmpty treats null and "" alike, so an empty remark name falls through: with
        // markName "", nick "Tom" and name "Li" the result is "Tom". When all three are empty the
        // result is "", never null.
        String s;
        if(!TextUtils.isEmpty(markName)) {
            s = markName;
        } else if(!TextUtils.isEmpty(nick)) {
            s = nick;
        } else if(!TextUtils.isEmpty(name)) {
            s = name;
        } else {
            s = "";
        }
        return s;
    }

    public String getLocalPart() {
        if (!TextUtils.isEmpty(userName)) {
        }
        return "";
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getRelationship() {
        // A missing relationship reads as 0, the not-a-contact state.
        return relationship == null ? 0 : relationship;
    }

    public void setRelationship(Integer relationship) {
        this.relationship = relationship;
    }

    public String getJid() {
        return jid;
    }

    /**
     * jid is otherwise set only through the one-argument constructor.
     */
    @Deprecated
    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public Integer getSex() {
        // A null sex reads as 0, which the field comment maps to male.
        return sex == null ? 0 : sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Integer getIsBlacklist() {
        // Null reads as 0, meaning not blacklisted.
        return isBlacklist == null ? 0 : isBlacklist;
    }

    public boolean isBlackList() {
        // True only for the code 1; null and any other value give false.
        return isBlacklist != null && isBlacklist == 1;
    }

    public void setIsBlacklist(Integer isBlacklist) {
        this.isBlacklist = isBlacklist;
    }

    public Integer getAcceptAsk() {
        // Returns 0 for null, whereas isAcceptAsk returns false for null, so a never-set field
        // reads as allowed here and as not allowed there.
        return acceptAsk == null ? 0 : acceptAsk;
    }

    public boolean isAcceptAsk() {
        return acceptAsk != null && acceptAsk == 0;
    }

    public void setAcceptAsk(Integer acceptAsk) {
        this.acceptAsk = acceptAsk;
    }

    public Integer getOpFlag() {
        // Null reads as 0, the failure code.
        return opFlag == null ? 0 : opFlag;
    }

    public void setOpFlag(Integer opFlag) {
        this.opFlag = opFlag;
    }

    public boolean isOpSuccess() {
        // Success means opFlag is exactly 1; null and 0 both count as failure.
        return opFlag != null && opFlag == 1;
    }

    @Override
    public String toString() {
        // Lists the fields for logging; nick appears here but remark does not.
        return "UserDetailVO{" +
               "jid='" + jid + '\'' +
               ", userName='" + userName + '\'' +
               ", name='" + name + '\'' +
               ", nick='" + nick + '\'' +
               ", markName='" + markName + '\'' +
               ", organization='" + organization + '\'' +
               ", sex=" + sex +
               ", email='" + email + '\'' +
               ", job='" + job + '\'' +
               ", tel='" + tel + '\'' +
               ", belongGroupName='" + belongGroupName + '\'' +
               ", belongGroupCode='" + belongGroupCode + '\'' +
               ", photo='" + photo + '\'' +
               ", bjmc='" + bjmc + '\'' +
               ", yzmc='" + yxmc + '\'' +
               ", zymc='" + zymc + '\'' +
               ", relationship='" + relationship + '\'' +
               ", isBlacklist='" + isBlacklist + '\'' +
               ", acceptAsk='" + acceptAsk + '\'' +
               ", opFlag='" + opFlag + '\'' +
               '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Compares by class and tel only: name, jid and every other field are ignored. A subclass
        // instance never equals a UserDetailVO, because getClass must match exactly.
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            UserDetailVO other = (UserDetailVO) obj;
            // Two null tels count as equal, so any two instances without a phone number are equal.
            if (tel == null) {
                if (other.tel != null) {
                    return false;
                }
            } else if (!tel.equals(other.tel)) {
                return false;
            }
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Hashes tel alone, with 0 for null, matching equals so that equal instances share a hash.
        return tel == null ? 0 : tel.hashCode();
    }

}
