/*
 * Contacts home page. It shows a sticky-header grouped list of friend groups taken from
 * ImDataCache, a new-friend item with an unread count fetched from the server, a chat-group count
 * badge, and entries that open the search and group-list screens. Each onStart binds the views
 * again through initView, which builds a fresh adapter over the long-lived mUserGroupList, and
 * then refreshes the list, the new-friend count and the group count. refreshList fills
 * mUserGroupList from the cache once; after that it only updates group 0 in place. When the
 * fragment is shown again after being hidden, onHiddenChanged refreshes the two counts but not the
 * list.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.activity.GuideActivity;
import cn.edu.zalvedor.axx.huanxin.adapter.ContactGroupStickyAdapter;
import cn.edu.zalvedor.axx.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.axx.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.axx.huanxin.domain.UserGroupEntity;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.DefaultPreference;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;
import cn.edu.zalvedor.axx.util.ListUtils;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.iflytek.core.utils.PreferencesUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：ContactFragment1
 * <p>联系人主页Fragment1
 */
public class ContactFragment1 extends Fragment {

    static final int LOADER_ID = 444;
    private static final String TAG = ContactFragment1.class.getSimpleName();
    private RecyclerView mExpandListView;
    private StickyHeaderLayout mStickyHeaderLayout;

    private NewFriendMsgItemView mNewFriendMsgItemView;
    private ContactGroupStickyAdapter mExpandAdapter;
    private List<UserGroupEntity> mUserGroupList = new ArrayList<>();
    /**
     * The last count from the server, kept as text. It starts empty and becomes "0" when the
     * server returns nothing or "null".
     */
    private String newFriendCount = "";

    private ImageView right_iv;
    private TextView groupNum_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.frag_im_contact, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so view lookups, listeners and the adapter are created again each
        // time, while mUserGroupList keeps its contents across starts.
        initView();
        // Must come after initView, since refreshList does nothing while mExpandAdapter is null.
        refreshList();
        loadNewFriendItem();
        refreshGroupNum();
    }

    /**
     * Opens the guide with type 2 only while the stored "appCount2" is zero or less, then stores
     * 11 so later calls skip it.
     */
    private void loadGuide() {
        int appOpenCount = DefaultPreference.getInt(getActivity(), "appCount2");
        if (appOpenCount <= 0) {
            Intent intent = new Intent(getActivity(), GuideActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
            DefaultPreference.putInt(getActivity(), "appCount2", 11);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not trigger onStart, so the counts are refreshed here;
        // the group list is not.
        if (!hidden) {
            refreshGroupNum();
            loadNewFriendItem();
        }
    }

    private void initView() {
        Activity activity = getActivity();
        // If there is no activity or no view, nothing is bound, and refreshList, refreshGroupNum
        // and refreshNewFriendItem rely on their own null checks.
        if (activity != null) {
            View view = getView();
            if (view != null) {
                mNewFriendMsgItemView = (NewFriendMsgItemView) view.findViewById(R.id.newFriendMsgItem);
                mNewFriendMsgItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewFriendActivity.launch(getActivity());
                    }
                });
                groupNum_tv = (TextView) view.findViewById(R.id.groupFriendNum_tv);
                mExpandListView = (RecyclerView) view.findViewById(R.id.sectionList);
                mStickyHeaderLayout = (StickyHeaderLayout) view.findViewById(R.id.sticky_layout);

                EditText editText = (EditText) view.findViewById(R.id.query);
                // The search box cannot take focus. Taps on it, on the search area and on the
                // right icon all open the search history screen instead.
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setClickable(true);
                view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoSearchListActivity();
                    }
                });
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoSearchListActivity();
                    }
                });
                view.findViewById(R.id.mychatroom_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoChatRoomListActivity();
                    }
                });
                right_iv = (ImageView) view.findViewById(R.id.right_iv);
                right_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoSearchListActivity();
                    }
                });
                // A non-empty "sharedata" preference hides the right icon with INVISIBLE, which
                // keeps its space in the layout.
                String shareData = PreferencesUtils.getString(getContext(), "sharedata");
                if (!StringUtils.isEmpty(shareData)) {
                    right_iv.setVisibility(View.INVISIBLE);
                }
                initFriendData();
            }
        }
    }

    private void gotoChatRoomListActivity() {
        startActivity(new Intent(getActivity(), ChatRoomListActivity.class));
    }

    private void gotoSearchListActivity() {
        startActivity(new Intent(getActivity(), FriendsSearchHistoryActivity.class));
    }

    private void gotoNewFriendActivity() {
        startActivity(new Intent(getActivity(), NewFriendActivity.class));
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "destroyLoader----");
        super.onDestroyView();
    }

    private void initFriendData() {
        mExpandListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter wraps mUserGroupList itself, so refreshList changes what is shown by
        // changing that list and then notifying the adapter.
        mExpandAdapter = new ContactGroupStickyAdapter(getActivity(), mUserGroupList);
        mExpandAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                try {
                    ContactGroupStickyAdapter expandableAdapter = (ContactGroupStickyAdapter) adapter;
                    // Toggles the tapped group, then updates the pinned header so it matches the
                    // new expanded state.
                    if (expandableAdapter.isExpand(groupPosition)) {
                        expandableAdapter.collapseGroup(groupPosition, true);
                    } else {
                        expandableAdapter.expandGroup(groupPosition, true);
                    }
                    mStickyHeaderLayout.updateStickyView();
                } catch (Exception e) {
                    // Any exception here is printed and the tap is ignored.
                    e.printStackTrace();
                }
            }
        });
        mExpandAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // Opens the detail screen only when both the group and the member at those
                // positions are non-null.
                if (mUserGroupList.get(groupPosition) != null && mUserGroupList.get(groupPosition).mailListGroupShowVoList.get(childPosition) != null) {
                    UserDetailEntity userDetailEntity = mUserGroupList.get(groupPosition).mailListGroupShowVoList.get(childPosition);
                    UserDetailActivity.launch(getActivity(), userDetailEntity.userCode, userDetailEntity.userType, 0);
                }
            }
        });
        mExpandListView.setAdapter(mExpandAdapter);
    }

    private void loadNewFriendItem() {
        RemoteDataSource.getInstance().newFriendCount(getActivity(), new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (InterfaceParsUtil.isFlag(response)) {
                    String dataFriendCount = InterfaceParsUtil.getData(response);
                    newFriendCount = dataFriendCount;
                    // For example, data "" or "null" shows 0, and data "5" shows 5.
                    if (TextUtils.isEmpty(dataFriendCount) || "null".equals(dataFriendCount)) {
                        newFriendCount = "0";
                    }
                    refreshNewFriendItem();
                }
            }

            // On error nothing is refreshed and the previous count stays on screen.
            @Override
            public void onError(String error) {


            }
        });
    }

    public void refreshList() {
        if (mExpandAdapter != null) {
            // A non-empty list means the full copy below has already happened. From then on only
            // the group at index 0 is refreshed, and only when its id matches the first group in
            // the cache.
            if (ListUtils.getSize(mUserGroupList) > 0) {
                try {
                    //局部更新
                    //如果索引为0的群组id一致，那么更新群组视图
                    UserGroupEntity userGroupEntity = mUserGroupList.get(0);
                    // An empty cache makes get(0) throw. The catch below prints it and leaves the
                    // list as it was.
                    UserGroupEntity newUserGroupEntity = ImDataCache.mUserGroupList.get(0);
                    if (userGroupEntity.id.equals(newUserGroupEntity.id)) {
                        if (userGroupEntity.mailListGroupShowVoList == null) {
                            // Adopts the cache's list object itself, so this entity and the cache
                            // entry then share one list.
                            userGroupEntity.mailListGroupShowVoList = newUserGroupEntity.mailListGroupShowVoList;
                            userGroupEntity.peopleNum = newUserGroupEntity.peopleNum;
                        } else {
                            // Copies the new members first because the two entities may share one
                            // list, either after the branch above or when the full copy put the
                            // same entity object into both lists. Clearing first would then empty
                            // the source as well: a shared list [a, b] cleared directly leaves
                            // addAll nothing to add.
                            List<UserDetailEntity> newChildren = new ArrayList<>(newUserGroupEntity.mailListGroupShowVoList);
                            userGroupEntity.mailListGroupShowVoList.clear();
                            userGroupEntity.mailListGroupShowVoList.addAll(newChildren);
                            userGroupEntity.peopleNum = newUserGroupEntity.peopleNum;
                        }
                        // Only group 0 is redrawn; other groups keep what they showed.
                        mExpandAdapter.notifyGroupChanged(0);
                        //刷新悬停组头，防止新添加的群组视图跟随滑动造成覆盖
                        mStickyHeaderLayout.updateStickyView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // First fill: copies every group entity reference from the cache and redraws the
                // whole list.
                mUserGroupList.clear();
                mUserGroupList.addAll(ImDataCache.mUserGroupList);
                mExpandAdapter.notifyDataChanged();
                //刷新悬停组头，防止新添加的群组视图跟随滑动造成覆盖
                mStickyHeaderLayout.updateStickyView();
            }
        }
    }

    public void refreshGroupNum() {
        if (groupNum_tv != null) {
            // Zero chat rooms hides the badge. The text is still set to the size, so it reads "0"
            // while hidden.
            if (ImDataCache.mChatRoomList.size() == 0) {
                groupNum_tv.setVisibility(View.GONE);
            } else {
                groupNum_tv.setVisibility(View.VISIBLE);
            }
            groupNum_tv.setText("" + ImDataCache.mChatRoomList.size());
        }
    }

    public void refreshNewFriendItem() {
        // Skips the update until initView has bound the view.
        if (mNewFriendMsgItemView != null) {
            mNewFriendMsgItemView.setUnreadCount(newFriendCount);
        }

    }
}
