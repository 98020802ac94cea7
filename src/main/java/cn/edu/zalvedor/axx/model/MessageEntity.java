/*
 * Bean for one message-centre entry, with five string fields and a paging flag, and no logic
 * beyond getters and setters. It implements Serializable, so a whole instance can be written out
 * with Java serialization.
 */
package cn.edu.zalvedor.axx.model;

import java.io.Serializable;

/**
 * 消息中心的一条消息：sysImgType 消息类型（"1".."7"），readStatus "1" 为已读，extend 为要打开的页面
 */
public class MessageEntity implements Serializable {

    private String id;
    private String content;
    /**
     * Kept as a string, so comparisons must use string values such as "1", not ints.
     */
    private String sysImgType;
    private String readStatus;
    private String extend;
    /**
     * The paging flag is stored on each message rather than on a list object, and is false until
     * set.
     */
    private boolean hasNextPage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSysImgType() {
        return sysImgType;
    }

    public void setSysImgType(String sysImgType) {
        this.sysImgType = sysImgType;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
