package cn.edu.zalvedor.axx.huanxin.domain;

/**
 * A row of the friend search (queryNewFriends.do). A row with item_type 1 is the header that
 * carries totalRecords; the others are people: newFriend "1" when not yet a friend,
 * isSameOrganization 1 for the viewer's own organisation, zzjg the organisation, tx the avatar.
 */
public class ContactSearchItem {

    private int item_type;
    private int totalRecords;
    private String name;
    private String userCode;
    private String newFriend;
    private int isSameOrganization;
    private String zzjg;
    private String tx;

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public String getName() {
        return name;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getNewFriend() {
        return newFriend;
    }

    public int getIsSameOrganization() {
        return isSameOrganization;
    }

    public String getZzjg() {
        return zzjg;
    }

    public String getTx() {
        return tx;
    }
}
