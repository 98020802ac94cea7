/*
 * Holds one home headline as a plain bean: an id and its title text in bt, each null until set
 * through its setter.
 */
package cn.edu.zalvedor.axx.model;

/**
 * 首页头条：标题 bt
 */
public class HeadNewsEntity {

    private String id;
    private String bt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }
}
