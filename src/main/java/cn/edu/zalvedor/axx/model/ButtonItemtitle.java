/*
 * Extends CommunityEntity with a public list of NewTabBean.DataBean items, reachable directly or
 * through its getter.
 */
package cn.edu.zalvedor.axx.model;

import java.util.List;

public class ButtonItemtitle extends CommunityEntity {
    public List<NewTabBean.DataBean> TitleBeans;

    public List<NewTabBean.DataBean> getTitleBeans() {
        return TitleBeans;
    }

    public void setTitleBeans(List<NewTabBean.DataBean> titleBeans) {
        TitleBeans = titleBeans;
    }
}
