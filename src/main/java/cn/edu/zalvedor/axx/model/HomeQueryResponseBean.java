/*
 * Groups one home query result into three lists, each of one nested bean type: contacts, news and
 * services. Every class here only stores what its setters receive and does no parsing, defaulting
 * or validation. MultiAdapterEntity carries lists of these same nested types. Services link to
 * ServiceEntity, which nests further entries.
 */
package cn.edu.zalvedor.axx.model;

import java.util.List;

public class HomeQueryResponseBean {

    /**
     * Lists stay null when never set, and a missing list is not told apart from an empty one here,
     * so callers must check for null before iterating.
     */
    private List<ContactsVoBean> contactsVo;
    private List<NewsVoBean> newsVo;
    private List<ServiceVoBean> serviceVo;

    public List<NewsVoBean> getNewsVo() {
        return newsVo;
    }

    public void setNewsVo(List<NewsVoBean> newsVo) {
        this.newsVo = newsVo;
    }

    public List<ServiceVoBean> getServiceVo() {
        return serviceVo;
    }

    public void setServiceVo(List<ServiceVoBean> serviceVo) {
        this.serviceVo = serviceVo;
    }

    public List<ContactsVoBean> getContactsVo() {
        return contactsVo;
    }

    public void setContactsVo(List<ContactsVoBean> contactsVo) {
        this.contactsVo = contactsVo;
    }

    /**
     * One contact record of eight String fields whose upper-case names are kept as they stand; the
     * setters store values exactly as given.
     */
    public static class ContactsVoBean {

        private String DW;
        private String BJMC;
        private String XM;
        private String ZP;
        private String ZGH;
        private String LXFS;
        private String YX;
        private String XH;

        public String getDW() {
            return DW;
        }

        public void setDW(String DW) {
            this.DW = DW;
        }

        public String getXM() {
            return XM;
        }

        public void setXM(String XM) {
            this.XM = XM;
        }

        public String getZP() {
            return ZP;
        }

        public void setZP(String ZP) {
            this.ZP = ZP;
        }

        public String getZGH() {
            return ZGH;
        }

        public void setZGH(String ZGH) {
            this.ZGH = ZGH;
        }

        public String getLXFS() {
            return LXFS;
        }

        public void setLXFS(String LXFS) {
            this.LXFS = LXFS;
        }

        public String getYX() {
            return YX;
        }

        public void setYX(String YX) {
            this.YX = YX;
        }

        public String getXH() {
            return XH;
        }

        public void setXH(String XH) {
            this.XH = XH;
        }

        public String getBJMC() {
            return BJMC;
        }

        public void setBJMC(String BJMC) {
            this.BJMC = BJMC;
        }
    }

    /**
     * A service entry whose children are ServiceEntity items, each of which may carry its own
     * children, so services form a tree of any depth rooted here.
     */
    public static class ServiceVoBean {

        private String mc;
        private String id;
        /**
         * sfysfw is an int, so it reads 0 when never set, which cannot be told apart from an
         * explicit 0.
         */
        private int sfysfw;
        private String sjdfwdz;
        private List<ServiceEntity> children;
        /**
         * tpdz and tpUrl are stored separately; nothing here derives one from the other.
         */
        private String tpdz;
        private String tpUrl;

        public String getTpdz() {
            return tpdz;
        }

        public void setTpdz(String tpdz) {
            this.tpdz = tpdz;
        }

        public String getTpUrl() {
            return tpUrl;
        }

        public void setTpUrl(String tpUrl) {
            this.tpUrl = tpUrl;
        }

        public String getMc() {
            return mc;
        }

        public void setMc(String mc) {
            this.mc = mc;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSjdfwdz() {
            return sjdfwdz;
        }

        public void setSjdfwdz(String sjdfwdz) {
            this.sjdfwdz = sjdfwdz;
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

    /**
     * A news item in which content and contentExceptPic are independent strings; this class does
     * not strip pictures from content itself.
     */
    public static class NewsVoBean {

        private String id;
        private String bt;
        private String content;
        private String publishPerson;
        /**
         * publishTime is kept as text and not parsed, so ordering or formatting by time is left to
         * callers.
         */
        private String publishTime;
        private String contentExceptPic;
        /**
         * urlList is null until set, and the getter returns the stored list itself, so changes
         * made through it show in this bean.
         */
        private List<String> urlList;
        private String collect;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPublishPerson() {
            return publishPerson;
        }

        public void setPublishPerson(String publishPerson) {
            this.publishPerson = publishPerson;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getContentExceptPic() {
            return contentExceptPic;
        }

        public void setContentExceptPic(String contentExceptPic) {
            this.contentExceptPic = contentExceptPic;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }

        public String getCollect() {
            return collect;
        }

        public void setCollect(String collect) {
            this.collect = collect;
        }
    }
}
