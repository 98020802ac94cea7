/*
 * Receives the results relayed by HPresenterImpl; data is null whenever success is false.
 */
package cn.edu.zalvedor.axx.presenter;

import cn.edu.zalvedor.axx.model.ButtonItemBean;
import cn.edu.zalvedor.axx.model.NewTabBean;

import java.util.List;

public interface HView {
    void onGetNewsTab(boolean success, String msg, List<NewTabBean.DataBean> data);

    void onGetNewTabList(boolean success, String type, String msg, ButtonItemBean data);
}
