/*
 * Response bean: flag for success, msg for text, and data as a list of DataBean1 entries. Each
 * entry carries the same two data fields as NewTabBean.DataBean, without its UI state.
 */
package cn.edu.zalvedor.axx.model;

import java.util.List;

/**
 * 新闻分类接口（getNewsTypeList.do）的返回
 */
public class NewTabBean1 {

    private boolean flag;
    private String msg;
    /**
     * Null until set; getData returns the stored list itself, not a copy, so every caller shares
     * and can change it.
     */
    private List<DataBean1> data;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean1> getData() {
        return data;
    }

    public void setData(List<DataBean1> data) {
        this.data = data;
    }

    /**
     * One category entry; both fields are null until set, and typeNum is kept as a string.
     */
    public static class DataBean1 {

        private String typeNum;
        private String type;

        public String getTypeNum() {
            return typeNum;
        }

        public void setTypeNum(String typeNum) {
            this.typeNum = typeNum;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
