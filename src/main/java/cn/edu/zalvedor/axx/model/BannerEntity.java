/*
 * Holds one banner's id, image url, sfysfw and sjdfwdz as plain strings with getters and setters.
 * There is no check or default, so any field never set reads null.
 */
package cn.edu.zalvedor.axx.model;

/**
 * 首页轮播图：图片 url，点击按 sfysfw（服务类型）打开 sjdfwdz（服务地址）
 */
public class BannerEntity {

    private String id;
    private String url;
    private String sfysfw;
    private String sjdfwdz;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSfysfw() {
        return sfysfw;
    }

    public void setSfysfw(String sfysfw) {
        this.sfysfw = sfysfw;
    }

    public String getSjdfwdz() {
        return sjdfwdz;
    }

    public void setSjdfwdz(String sjdfwdz) {
        this.sjdfwdz = sjdfwdz;
    }
}
