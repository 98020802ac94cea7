/*
 * One share option as a bean: icon is kept as an int and is zero until set, and text is its label.
 */
package cn.edu.zalvedor.axx.model;

/**
 * 分享弹框中的一项：图标和文字
 */
public class ShareEntity {

    private int icon;
    private String text;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
