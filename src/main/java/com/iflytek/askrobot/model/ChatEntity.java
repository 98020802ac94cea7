package com.iflytek.askrobot.model;

/**
 * One entry of the chat list. state picks the template (see ChatResultFactory), content is the
 * text or the JSON that the template reads, time is shown above the entry when it is not 0.
 */
public class ChatEntity {

    private int state;

    private String content;

    private boolean fromUser;

    private long time;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
