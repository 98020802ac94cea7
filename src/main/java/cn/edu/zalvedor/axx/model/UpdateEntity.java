/*
 * Plain data holder for an update record: five string fields, a file URL string and a boolean
 * flag. Each is read and written only through its getter and setter, with no checks, so any string
 * stays null until it is set.
 */
package cn.edu.zalvedor.axx.model;

/**
 * 更新版本实体类
 *
 */

public class UpdateEntity {
    private String banben;
    private String xt;
    private String gxlx;
    private String bb;
    private String gxrz;
    private String fileUrl;
    /**
     * Defaults to false until setNews is called; following bean naming, its getter is isNews
     * rather than getNews.
     */
    private boolean news;

    public String getBanben() {
        return banben;
    }

    public void setBanben(String banben) {
        this.banben = banben;
    }

    public String getXt() {
        return xt;
    }

    public void setXt(String xt) {
        this.xt = xt;
    }

    public String getGxlx() {
        return gxlx;
    }

    public void setGxlx(String gxlx) {
        this.gxlx = gxlx;
    }

    public String getBb() {
        return bb;
    }

    public void setBb(String bb) {
        this.bb = bb;
    }

    public String getGxrz() {
        return gxrz;
    }

    public void setGxrz(String gxrz) {
        this.gxrz = gxrz;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isNews() {
        return news;
    }

    public void setNews(boolean news) {
        this.news = news;
    }
}
