/*
 * Wraps the news list reply: data holds the items, and each DataBean is one news row with its
 * title, text without pictures, publisher, time and image URLs. The DataBean constructor sets
 * state 2 through BaseBean, so every item created with its no-arg constructor already carries that
 * row state.
 */
package cn.edu.zalvedor.axx.model;

import cn.edu.zalvedor.axx.model.homebean.BaseBean;

import java.util.List;

/**
 * 新闻列表（getNewsList.do 的 data）
 */
public class ButtonItemBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * 一条新闻，在首页列表中是 state 为 2 的行
     */
    public static class DataBean extends BaseBean {

        /**
         * The state is fixed in the constructor, not read from data. It stays 2 unless setState is
         * called afterwards.
         */
        public DataBean() {
            setState(2);
        }

        private String id;
        private String bt;
        private String contentExceptPic;
        private String publishPerson;
        private String publishTime;
        /**
         * The item's image URLs. The list is null if never set, so readers must check before
         * iterating.
         */
        private List<String> urlList;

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

        public String getContentExceptPic() {
            return contentExceptPic;
        }

        public void setContentExceptPic(String contentExceptPic) {
            this.contentExceptPic = contentExceptPic;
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

        public List<String> getUrlList() {
            return urlList;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }
    }
}
