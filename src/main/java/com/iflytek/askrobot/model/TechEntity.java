package com.iflytek.askrobot.model;

/**
 * A tile of the home page: name and icon are shown, notReadCount is the badge; question and logo
 * come with the banner tiles.
 */
public class TechEntity {

    private String name;

    private int icon;

    private String question;

    private String logo;

    private int notReadCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }
}
