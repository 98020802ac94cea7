/*
 * Pairs an Android View with a NewTabBean.DataBean and a selection flag. Callers set and read all
 * three through plain accessors, with no checks.
 */
package cn.edu.zalvedor.axx.model.homebean;

import android.view.View;

import cn.edu.zalvedor.axx.model.NewTabBean;

public class ViewBean {

    /**
     * False until setSelect is called; the view and bean start as null.
     */
    boolean isSelect;
    View view;
            NewTabBean.DataBean bean;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public NewTabBean.DataBean getBean() {
        return bean;
    }

    public void setBean(NewTabBean.DataBean bean) {
        this.bean = bean;
    }
}
