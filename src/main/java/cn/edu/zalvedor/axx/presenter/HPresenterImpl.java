/*
 * Forwards each request to the shared OkHttpHelper instance and relays its callback result to the
 * HView given at construction as a success flag, a message and the data. On success the message is
 * the literal "success"; on failure it is the helper's message and the data is null, so the view
 * must check the flag before using the data.
 */
package cn.edu.zalvedor.axx.presenter;

import android.content.Context;

import cn.edu.zalvedor.axx.helper.OkHttpHelper;
import cn.edu.zalvedor.axx.model.ButtonItemBean;
import cn.edu.zalvedor.axx.model.NewTabBean;

import java.util.List;

public class HPresenterImpl implements HPresenter {
    HView view;
    Context context;

    public HPresenterImpl(HView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * 获取全部新闻标题
     */
    @Override
    public void getNewsTab() {
        // The result arrives through the callback registered on the object getNewTabs returns, not
        // as a return value.
        OkHttpHelper.getInstance().getNewTabs(context).setOnNewsTabCallback(new OkHttpHelper.OnNewsTabCallback() {
            @Override
            public void onSuccess(List<NewTabBean.DataBean> data) {
                view.onGetNewsTab(true, "success", data);
            }

            @Override
            public void onFail(String msg) {
                view.onGetNewsTab(false, msg, null);
            }
        });
    }

    /**
     * 获取新闻列表
     *
     * @param type        新闻类型
     * @param currentPage 页码
     * @param pageSize    页容量
     */
    @Override
    public void getNewTabList(String type, int currentPage, int pageSize) {
        OkHttpHelper.getInstance().getNewTabsList(context, type, currentPage, pageSize).setOnNewsTabListCallback(new OkHttpHelper.OnNewsTabListCallback() {
            @Override
            public void onSuccess(ButtonItemBean data) {
                // The requested type is passed back so the view can match this result to the tab
                // that asked for it.
                view.onGetNewTabList(true, type, "success", data);
            }

            @Override
            public void onFail(String msg) {
                view.onGetNewTabList(false, type, msg, null);
            }
        });
    }
}
