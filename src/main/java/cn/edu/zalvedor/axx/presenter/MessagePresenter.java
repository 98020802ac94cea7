/*
 * Loads the message list page by page from the Repository, parsing each reply's data with Gson and
 * handing the page to the view; start loads page 1. totalPageSize remembers the last reported page
 * count so later requests past it are dropped.
 */
package cn.edu.zalvedor.axx.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.edu.zalvedor.axx.model.MessageEntity;
import cn.edu.zalvedor.axx.source.Repository;

import com.google.android.exoplayer2.util.Assertions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.core.volley.VolleyHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：MessagePresenter类
 */
public class MessagePresenter implements MessageContract.MessageBasePresenter{

    @NonNull
    private final Repository mRepository;

    @NonNull
    private final MessageContract.MessageView mMsgView;

    private int totalPageSize = 0;

    public MessagePresenter(@NonNull Repository repository, @NonNull MessageContract.MessageView messageView) {
        mRepository = Assertions.checkNotNull(repository," cannot be null");
        mMsgView = Assertions.checkNotNull(messageView," cannot be null!");
        //核心代码
        mMsgView.setPresenter(this);
    }


    @Override
    public void getMessages(Context context, final int currentPage) {
        // Pages beyond the known total are ignored, but while the total is still 0 any page is
        // requested; e.g. a total of 5 drops page 6.
        if (currentPage > totalPageSize && totalPageSize > 0) {
            return;
        }
        mRepository.getMessages(context, currentPage, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("flag")){
                        // The page count is refreshed on every successful page.
                        totalPageSize = result.optJSONObject("data").optInt("totalPage");
                        String msgValue = result.optJSONObject("data").optJSONArray("data")
                                .toString().trim();
                        Gson gson = new Gson();
                        List<MessageEntity> msgList = gson.fromJson(msgValue,new TypeToken<List<MessageEntity>>(){}.getType());
                        for (MessageEntity msgEntity : msgList) {
                            // Every message of the page gets the same hasNextPage flag from data.
                            msgEntity.setHasNextPage(result.optJSONObject("data").optBoolean("hasNextPage"));
                        }
                        // Unlike the home community list, the page number passed on is the
                        // requested one, not one read from the reply.
                        mMsgView.showMessageList(currentPage,msgList);
                    }else{
                        mMsgView.onError(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reports the exception's message to the view.
                    mMsgView.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String volleyError) {
                mMsgView.onError(volleyError);
            }
        });
    }

    @Override
    public void start(Context context, int tag) {
        getMessages(context,1);
    }

    @Override
    public void destroy() {

    }
}
