package cn.edu.zalvedor.axx.huanxin.domain;

/**
 * A friend invitation as InviteMessgeDao keeps it: who sent it, the reason given and when
 * (milliseconds).
 */
public class InviteMessage {

    private String from;
    private String reason;
    private long time;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
