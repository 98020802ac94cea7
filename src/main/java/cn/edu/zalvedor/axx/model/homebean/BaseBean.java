/*
 * Base for home list beans; state starts at 0, which is none of the three row types listed.
 */
package cn.edu.zalvedor.axx.model.homebean;

/**
 * 首页列表数据的基类：state 决定列表中的行类型（1 头部，2 新闻，3 新闻分类标签栏）
 */
public class BaseBean {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
