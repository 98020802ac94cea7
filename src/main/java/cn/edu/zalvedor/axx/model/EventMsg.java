/*
 * Pairs an int id, which tells the message kind, with a String payload. The two are set separately
 * and default to 0 and null.
 */
package cn.edu.zalvedor.axx.model;

/**
 * EventBus 消息：id 区分消息（10010 切换新闻分类），data 为其内容（分类编号）
 */
public class EventMsg {

    private int id;
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
