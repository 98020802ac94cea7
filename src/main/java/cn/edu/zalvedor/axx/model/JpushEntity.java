/*
 * A one-field bean filled from a push message; callers read and write extend only through its
 * getter and setter.
 */
package cn.edu.zalvedor.axx.model;

/**
 * 推送消息 type 字段的内容：extend 为要打开的页面
 */
public class JpushEntity {

    private String extend;

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
