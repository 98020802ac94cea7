/*
 * Loads the user's group chats through the repository behind a modal progress dialog and passes
 * the result to the view. The dialog is shown before the request and dismissed first in both
 * callbacks. A successful reply's "data" array is parsed with Gson into DataBean objects. A second
 * list is then built that holds each bean's differGroupVos at the same index, so the view can
 * treat groups as parents of their sub-groups. start and destroy do nothing.
 */
package cn.edu.zalvedor.axx.presenter.hxim;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.domain.MyGroupChatVo;
import cn.edu.zalvedor.axx.source.Repository;

import com.google.android.exoplayer2.util.Assertions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGroupChatPresenter implements MyGroupChatContract.MyGroupChatBasePresenter {

    private final Repository mRepository;
    private final MyGroupChatContract.MyGroupChatView mGroupChatView;

    public MyGroupChatPresenter(@NonNull Repository repository,
                                @NonNull MyGroupChatContract.MyGroupChatView myGroupChatView) {
        this.mRepository = Assertions.checkNotNull(repository, " cannot be null");
        this.mGroupChatView = Assertions.checkNotNull(myGroupChatView, " cannot be null!");
        mGroupChatView.setPresenter(this);
    }

    @Override
    public void getmyGroupChat(final Context context) {
        // The cast means context must be an Activity, or a ClassCastException is thrown before any
        // request is made.
        RequestDialog.show((Activity) context);
        mRepository.getmyGroupChat(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                // Dismissing before parsing closes the dialog even when parsing throws.
                RequestDialog.dismis();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("flag")) {
                        String dataValue = jsonObject.getString("data");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass carries the full List<DataBean> type,
                        // which a plain Class object cannot hold after erasure.
                        List<MyGroupChatVo.DataBean> myGroupList = gson.fromJson(dataValue, new TypeToken<List<MyGroupChatVo.DataBean>>() {
                        }.getType());
                        // For three groups this list gets three entries, where entry i is group
                        // i's differGroupVos (possibly null). A null or empty parse leaves it
                        // empty.
                        List<List<MyGroupChatVo.DataBean.DifferGroupVosBean>> parentPosition = new ArrayList<>();
                        if (myGroupList != null && myGroupList.size() > 0) {
                            for (int i = 0; i < myGroupList.size(); i++) {
                                parentPosition.add(myGroupList.get(i).getDifferGroupVos());
                            }
                        }
                        mGroupChatView.showMyGroupChat(myGroupList, parentPosition);
                    } else {
                        mGroupChatView.onError(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A JSON failure is only logged, and the view receives neither showMyGroupChat
                    // nor onError.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String s) {
                RequestDialog.dismis();
                mGroupChatView.onError(s);
            }
        });
    }

    @Override
    public void start(Context context, int type) {

    }

    @Override
    public void destroy() {

    }

}
