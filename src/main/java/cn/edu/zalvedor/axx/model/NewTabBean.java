/*
 * The outer class has no fields of its own and only holds the nested DataBean. DataBean mixes two
 * data fields (typeNum, type) with UI state: a selection flag and references to the views the tab
 * bar draws for it.
 */
package cn.edu.zalvedor.axx.model;

import android.view.View;
import android.widget.TextView;

/**
 * 新闻分类
 */
public class NewTabBean {

    /**
     * 一个分类：名称 type、编号 typeNum；select 及标签栏上的视图由界面设置
     */
    public static class DataBean {

        private String typeNum;
        private String type;
        /**
         * False by default; only the setter changes it, and nothing in the bean keeps selection
         * exclusive among categories.
         */
        private boolean select;
        /**
         * These are strong references, so a DataBean kept after its screen is gone also keeps
         * these views alive.
         */
        private View view;
        private TextView textView;
        private View s_view;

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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public View getS_view() {
            return s_view;
        }

        public void setS_view(View s_view) {
            this.s_view = s_view;
        }
    }
}
