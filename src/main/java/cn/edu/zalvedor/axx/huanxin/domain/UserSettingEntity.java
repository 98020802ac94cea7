package cn.edu.zalvedor.axx.huanxin.domain;

/**
 * A friend's settings (querySetDetail.do): the friend group the friend is in, the avatar, name and
 * nickname, and newFriend ("0" when already a friend).
 */
public class UserSettingEntity {

    private String groupName;
    private String groupId;
    private String tx;
    private String name;
    private String nc;
    private String newFriend;

    public String getGroupName() {
        return groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTx() {
        return tx;
    }

    public String getName() {
        return name;
    }

    public String getNc() {
        return nc;
    }

    public String getNewFriend() {
        return newFriend;
    }
}
