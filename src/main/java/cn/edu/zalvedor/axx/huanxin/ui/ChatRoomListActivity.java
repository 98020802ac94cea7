/*
 * Shows the user's chat-room groups as an expandable list of groups and rooms that filters as the
 * user types. onDataInit builds a presenter, which hands itself back through setPresenter, and
 * each onStart asks it for the groups. The result arrives in showMyGroupChat, which copies it into
 * the static ImDataCache lists. refershListView then rebuilds the parallel group and child lists,
 * either from that cache or from ImDataCache.searchChatRoom, and builds a fresh adapter over them.
 * Tapping a room opens ChatActivity as a group chat, and the right icon opens
 * CreateChatRoomActivity.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.huanxin.adapter.ChatRoomGroupAdapter;
import cn.edu.zalvedor.axx.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.axx.huanxin.domain.MyGroupChatVo;
import cn.edu.zalvedor.axx.huanxin.util.UnicLog;
import cn.edu.zalvedor.axx.huanxin.widget.SearchView2;
import cn.edu.zalvedor.axx.presenter.hxim.MyGroupChatContract;
import cn.edu.zalvedor.axx.presenter.hxim.MyGroupChatPresenter;
import cn.edu.zalvedor.axx.source.Injection;

import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 群chatroomlist页面
 */
public class ChatRoomListActivity extends BaseActivity implements View.OnClickListener, MyGroupChatContract.MyGroupChatView {

    private static final String TAG = ChatRoomListActivity.class.getSimpleName();
    private RelativeLayout back_rlay;
    private ImageView right_iv;
    private SearchView2 mSearchView;
    private ExpandableListView mExpandListView;

    /**
     * Parallel to childList: childList.get(i) holds the rooms of groupList.get(i), and both click
     * handlers index the two lists by the same group position.
     */
    private List<MyGroupChatVo.DataBean> groupList = new ArrayList<>();
    private List<List<MyGroupChatVo.DataBean.DifferGroupVosBean>> childList = new ArrayList<>();
    private ChatRoomGroupAdapter mExpandAdapter;
    private MyGroupChatContract.MyGroupChatBasePresenter mPresenter;

    @Override
    protected void onActionInit() {
        back_rlay.setOnClickListener(this);
        right_iv.setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        // the presenter registers itself through setPresenter
        new MyGroupChatPresenter(Injection.provideLotterysRepository(mContext), this);
        // mPresenter is non-null here only because the presenter's constructor has already called
        // setPresenter, so the construction line must stay first.
        mPresenter.start(mContext, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refetches the groups each time the activity becomes visible again, so returning from
        // CreateChatRoomActivity shows the current rooms.
        mPresenter.getmyGroupChat(this);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_chatroomlist;
    }

    @Override
    protected void onViewInit() {
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        mSearchView = (SearchView2) findViewById(R.id.search);
        mExpandListView = (ExpandableListView) findViewById(R.id.sectionList);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the text from the view rather than from s, so each edit re-runs the whole
                // filter over the cached data.
                refershListView(mSearchView.getText().toString());
            }
        });
    }

    /**
     * Builds a new adapter on every call, because refershListView may swap groupList and childList
     * for new list objects that an older adapter would not see.
     */
    private void initChatRoomData() {
        mExpandAdapter = new ChatRoomGroupAdapter(this, mExpandListView, groupList,
                childList);
        mExpandAdapter.setOnChildClick(new ChatRoomGroupAdapter.ChildItemClickListener() {
            @Override
            public void onChildClick(int gPos, int cPos) {
                // Looks the room up in childList as it is at click time, matching the lists the
                // current adapter was built from.
                MyGroupChatVo.DataBean.DifferGroupVosBean differGroupVosBean = childList.get(gPos).get(cPos);
                Intent intent = new Intent(mContext, ChatActivity.class);
                // chatType 2 opens ChatActivity as a group chat, and userId carries the IM group
                // id rather than a user id.
                intent.putExtra("chatType", 2);
                intent.putExtra("userId", differGroupVosBean.getImGroupId());
                intent.putExtra("newGroupChatVo", differGroupVosBean);
                jumpActivityWithExtra(intent);
            }
        });
        mExpandListView.setAdapter(mExpandAdapter);
        mExpandListView.setGroupIndicator(null);
        mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, int groupPosition, final long id) {
                // Groups with no rooms ignore the tap. The handler returns true in every case,
                // which suppresses the default toggle, so the expand flag on the group bean is
                // changed only here, alongside the explicit collapse or expand call.
                if (childList.get(groupPosition).size() > 0) {
                    if (parent.isGroupExpanded(groupPosition)) {
                        groupList.get(groupPosition).setExpand(false);
                        mExpandListView.collapseGroup(groupPosition);
                    } else {
                        groupList.get(groupPosition).setExpand(true);
                        mExpandListView.expandGroup(groupPosition);
                    }
                    UnicLog.d(TAG, "grouppos = " + groupPosition);
                }
                return true;
            }
        });

        mExpandListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UnicLog.d(TAG, "on item long click listern" + position);
                // Returning true consumes the long press, so nothing happens beyond the log line.
                return true;
            }
        });
        mExpandAdapter.notifyDataSetChanged();
    }

    private void refershListView(String text) {

        // Clears the current lists first. When this runs from showMyGroupChat, these are the
        // presenter's lists, so ImDataCache must already hold its own copies.
        groupList.clear();
        childList.clear();
        // With empty text and a non-empty cache, every cached group is shown. Empty text with an
        // empty or null cache falls through to searchChatRoom(""), so what appears then depends on
        // ImDataCache.
        if (StringUtils.isEmpty(text) && ImDataCache.mChatRoomGroupList != null && ImDataCache.mChatRoomGroupList.size() > 0) {
            groupList = new ArrayList<>();
            childList = new ArrayList<>();
            groupList.addAll(ImDataCache.mChatRoomGroupList);
            for (int i = 0; i < groupList.size(); i++) {
                // Reuses each group's own room list as the child entry, so the cache and the
                // screen share those inner lists.
                childList.add(groupList.get(i).getDifferGroupVos());
            }
        } else {
            // The keys are group codes. Iterating the LinkedHashMap keeps groups in the order the
            // search produced them.
            LinkedHashMap<String, List<MyGroupChatVo.DataBean.DifferGroupVosBean>> map = ImDataCache.searchChatRoom(text);
            for (String key : map.keySet()) {
                groupList.add(ImDataCache.getChatRoomGroupWithGroupCode(key));
                childList.add(map.get(key));
            }
        }
        initChatRoomData();

        // Highlighting is applied to the newly built adapter only when there is search text, since
        // the adapter is recreated on every refresh.
        if (!StringUtils.isEmpty(text)) {
            mExpandAdapter.setHighlightText(text);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rlay:
                finish();
                break;
            case R.id.right_iv:
                jumpActivity(CreateChatRoomActivity.class);
                break;
        }
    }

    @Override
    public void showMyGroupChat(List<MyGroupChatVo.DataBean> groupList, List<List<MyGroupChatVo.DataBean.DifferGroupVosBean>> childList) {
        // doImDataCache must run before refershListView, which clears these same list objects;
        // copying afterwards would copy empty lists.
        this.groupList = groupList;
        this.childList = childList;
        doImDataCache(groupList);
        refershListView(mSearchView.getText().toString());
    }

    private void doImDataCache(List<MyGroupChatVo.DataBean> groupList) {
        // Replaces the cache with new list objects. mChatRoomGroupList keeps the groups, and
        // mChatRoomList flattens every room of every group into a single list for searching.
        ImDataCache.mChatRoomGroupList = new ArrayList<>();
        ImDataCache.mChatRoomGroupList.addAll(groupList);
        ImDataCache.mChatRoomList = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            ImDataCache.mChatRoomList.addAll(groupList.get(i).getDifferGroupVos());
        }
    }

    @Override
    public void onError(String error) {
        // Shows the presenter's error text as it is, as a long toast.
        ToastUtils.showLong(error);
    }

    @Override
    public void setPresenter(MyGroupChatContract.MyGroupChatBasePresenter presenter) {
        mPresenter = presenter;
    }
}
