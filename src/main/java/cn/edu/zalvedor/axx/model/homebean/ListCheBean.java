/*
 * Collects ButtonItemBean.DataBean items in one list that starts empty and only grows.
 */
package cn.edu.zalvedor.axx.model.homebean;

import cn.edu.zalvedor.axx.model.ButtonItemBean;

import java.util.ArrayList;
import java.util.List;

public class ListCheBean {

    List<ButtonItemBean.DataBean> itemDatas=new ArrayList<>();

    /**
     * Returns the live list itself, so edits by callers change this holder.
     */
    public List<ButtonItemBean.DataBean> getItemDatas() {
        return itemDatas;
    }

    /**
     * Appends every element in order; a null argument makes addAll throw NullPointerException.
     */
    public void AddItemDatas(List<ButtonItemBean.DataBean> itemDatas) {
        this.itemDatas.addAll(itemDatas);
    }
}
