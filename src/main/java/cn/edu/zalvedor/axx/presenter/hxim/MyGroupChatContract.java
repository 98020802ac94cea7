/*
 * Pairs the presenter and view for a group chat list. The presenter loads the user's groups, and
 * the view receives the groups and, index for index, each group's sub-group list, or an error
 * text.
 */
package cn.edu.zalvedor.axx.presenter.hxim;

import android.content.Context;

import cn.edu.zalvedor.axx.base.BasePresenter;
import cn.edu.zalvedor.axx.base.BaseView;
import cn.edu.zalvedor.axx.huanxin.domain.MyGroupChatVo;

import java.util.List;

public class MyGroupChatContract {
    public interface MyGroupChatBasePresenter extends BasePresenter {
        void getmyGroupChat(Context context);
    }

    public interface MyGroupChatView extends BaseView<MyGroupChatBasePresenter> {
        void showMyGroupChat(List<MyGroupChatVo.DataBean> myGroupChatList, List<List<MyGroupChatVo.DataBean.DifferGroupVosBean>> parentPositions);

        void onError(String errorMsg);

    }
}
