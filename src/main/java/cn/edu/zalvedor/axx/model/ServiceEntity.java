/*
 * Describes one service as a tree node. Besides its string attributes and the int sfysfw, it holds
 * a list of further ServiceEntity children, so a service can nest others to any depth. A node
 * whose children list is null or empty has nothing beneath it.
 */
package cn.edu.zalvedor.axx.model;

import java.util.List;

public class ServiceEntity {

    private String id;
    private String fwlb;
    private String mc;
    private String fwdz;
    private String tpUrl;
    private String sjdfwdz;
    private String tpdz;
    /**
     * isOutAdd and isHandle are Strings, not booleans, so any flag test has to compare their text
     * and allow for null.
     */
    private String isOutAdd;
    private String isHandle;
    /**
     * Reads 0 when never set.
     */
    private int sfysfw;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<ServiceEntity> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFwlb() {
        return fwlb;
    }

    public void setFwlb(String fwlb) {
        this.fwlb = fwlb;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getFwdz() {
        return fwdz;
    }

    public void setFwdz(String fwdz) {
        this.fwdz = fwdz;
    }

    public String getTpUrl() {
        return tpUrl;
    }

    public void setTpUrl(String tpUrl) {
        this.tpUrl = tpUrl;
    }

    public String getSjdfwdz() {
        return sjdfwdz;
    }

    public void setSjdfwdz(String sjdfwdz) {
        this.sjdfwdz = sjdfwdz;
    }

    public String getTpdz() {
        return tpdz;
    }

    public void setTpdz(String tpdz) {
        this.tpdz = tpdz;
    }

    public String getIsOutAdd() {
        return isOutAdd;
    }

    public void setIsOutAdd(String isOutAdd) {
        this.isOutAdd = isOutAdd;
    }

    public String getIsHandle() {
        return isHandle;
    }

    public void setIsHandle(String isHandle) {
        this.isHandle = isHandle;
    }

    public int getSfysfw() {
        return sfysfw;
    }

    public void setSfysfw(int sfysfw) {
        this.sfysfw = sfysfw;
    }

    public List<ServiceEntity> getChildren() {
        return children;
    }

    public void setChildren(List<ServiceEntity> children) {
        this.children = children;
    }
}
