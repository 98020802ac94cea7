/*
 * Declares only getters and no constructor that takes values, so its fields can be filled only by
 * reflection and stay null otherwise. Every value, including the date, is kept as a string.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

/**
 * A group notice (listGroupNotice.do / groupNoticeDetail.do). fileAddress is the author's avatar.
 */
public class GroupNoticeEntity {

    private String id;
    private String createUserName;
    private String createUser;
    private String content;
    private String createDate;
    private String fileAddress;

    public String getId() {
        return id;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFileAddress() {
        return fileAddress;
    }
}
