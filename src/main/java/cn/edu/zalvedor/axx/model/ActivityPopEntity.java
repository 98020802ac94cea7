/*
 * Plain holder of six string fields with a getter and setter each. No value is checked or
 * converted, so a field never set reads back as null. id and fwxId are stored separately, as are
 * url and tzlj.
 */
package cn.edu.zalvedor.axx.model;

public class ActivityPopEntity {
    private String fwxmc;
    private String fwdz;
    private String id;
    private String tzlj;
    private String url;
    private String fwxId;

    public String getFwxmc() {
        return fwxmc;
    }

    public void setFwxmc(String fwxmc) {
        this.fwxmc = fwxmc;
    }

    public String getFwdz() {
        return fwdz;
    }

    public void setFwdz(String fwdz) {
        this.fwdz = fwdz;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTzlj() {
        return tzlj;
    }

    public void setTzlj(String tzlj) {
        this.tzlj = tzlj;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFwxId() {
        return fwxId;
    }

    public void setFwxId(String fwxId) {
        this.fwxId = fwxId;
    }
}
