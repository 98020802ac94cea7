package cn.edu.zalvedor.axx.huanxin.domain;

/**
 * One of the user's friend groups (myGroupList.do).
 */
public class MyGroupEntity {

    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
