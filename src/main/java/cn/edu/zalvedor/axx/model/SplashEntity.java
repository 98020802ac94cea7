/*
 * Bean for one splash advert with three string fields, each null until set; it holds no logic, so
 * checking for a missing image or link falls to its users.
 */
package cn.edu.zalvedor.axx.model;

/**
 * 启动页广告：id、图片地址 url、点击跳转地址 tzlj
 */
public class SplashEntity {

    private String id;
    private String url;
    private String tzlj;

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

    public String getTzlj() {
        return tzlj;
    }

    public void setTzlj(String tzlj) {
        this.tzlj = tzlj;
    }
}
