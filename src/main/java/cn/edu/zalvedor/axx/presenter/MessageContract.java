/*
 * Pairs the message list view with its presenter, which loads messages page by page; the view gets
 * each page's number and items, or an error.
 */
package cn.edu.zalvedor.axx.presenter;

import android.content.Context;

import cn.edu.zalvedor.axx.base.BasePresenter;
import cn.edu.zalvedor.axx.base.BaseView;
import cn.edu.zalvedor.axx.model.MessageEntity;

import java.util.List;

public class MessageContract {

    public interface MessageView extends BaseView<MessageBasePresenter>{
        void showMessageList(int nextPage,List<MessageEntity> messageList);

        void onError(String volleyError);
    }

    public interface MessageBasePresenter extends BasePresenter{
        void getMessages(Context context, int pageIndex);
    }
}
