/*
 * A contact picker made of a search box, an expandable list of groups and members, and a
 * horizontal strip of selected members. Each edit in the search box rebuilds groupList and
 * childList from an ImDataCache search and passes the search text to the adapter for highlighting.
 * Checking a member in the list rebuilds the strip from the adapter's check map. Tapping a strip
 * item removes it from both the map and the strip. OnSelectDataChangeListener is told after either
 * change. The list adapter must exist before the first refresh, so init fixes the setup order.
 */
package cn.edu.zalvedor.axx.huanxin.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.adapter.SelectedAdapter;
import cn.edu.zalvedor.axx.huanxin.adapter.UserSelectAdapter;
import cn.edu.zalvedor.axx.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.axx.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.axx.huanxin.domain.UserGroupEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 联系人选择控件
 */
public class UserSelectView extends LinearLayout {
    private CustomExpandListview mExpandListView;
    private SearchView2 mSearchView;
    private RecyclerView mRecyclerView;
    private SelectedAdapter mRecyclerAdapter;

    /**
     * groupList and childList are index-aligned: entry i of childList holds the members shown
     * under group i. Both are the lists handed to UserSelectAdapter; here they are only cleared
     * and refilled, never reassigned.
     */
    private List<UserGroupEntity> groupList = new ArrayList<UserGroupEntity>();
    private List<List<UserDetailEntity>> childList = new ArrayList<List<UserDetailEntity>>();
    /**
     * Backing list of the selected strip, the same object passed to SelectedAdapter's constructor,
     * so it is rebuilt in place rather than replaced.
     */
    private List<UserDetailEntity> mSelectedData = new ArrayList<UserDetailEntity>();
    private UserSelectAdapter mExpandAdapter;
    private Context mContext;
    private OnSelectDataChangeListener onSelectDataChangeListener;//选择数据改变回调
    /**
     * While null, searches run over the whole ImDataCache; once setData supplies a list, searches
     * and group lookups are limited to it.
     */
    private List<UserGroupEntity> mUserGroupList;

    public UserSelectView(Context context) {
        super(context);
        // mContext must be set before init, because initRecycler builds its layout manager from
        // it.
        mContext = context;
        init(context, null);
    }

    public UserSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    public void setOnSelectDataChangeListener(OnSelectDataChangeListener listener) {
        onSelectDataChangeListener = listener;
    }

    public void setData(List<UserGroupEntity> data) {
        mUserGroupList = data;
        // Reloads with an empty filter; any text already in the search box stays there but is not
        // applied until the next edit.
        refershListView("");
    }

    //刷新列表
    public void refershList() {
        refershListView("");
    }

    public List<UserDetailEntity> getSelectedData() {
        List<UserDetailEntity> selectedList = new ArrayList<UserDetailEntity>();
        // Values come out in the LinkedHashMap's iteration order, which is its insertion order;
        // each call returns a fresh list.
        LinkedHashMap<String,UserDetailEntity> map=mExpandAdapter.getCheckMembers();
        for (String key : map.keySet()) {
            selectedList.add(map.get(key));
        }
        return selectedList;
    }

    private void init(final Context context, AttributeSet attrs) {
        // Inflating comes first because every findViewById below looks in this layout.
        LayoutInflater.from(context).inflate(R.layout.em_widget_user_selected, this);
        initRecycler();
        mExpandListView = (CustomExpandListview) findViewById(R.id.sectionList);
        View headView = LayoutInflater.from(context).inflate(R.layout.im_group_item, null);
        mExpandListView.setHeaderView(headView);
        mSearchView = (SearchView2) findViewById(R.id.search);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reruns the search with the full current text and rebuilds both lists.
                refershListView(mSearchView.getText().toString() + "");
            }
        });
        // initRosterData must run before refershListView, which calls methods on the
        // mExpandAdapter created there.
        initRosterData();
        refershListView("");
    }

    private void initRecycler() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The strip wraps its avatars: a layout run while it is still 0 high must not leave them measured at 0.
        manager.setMeasurementCacheEnabled(false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerAdapter = new SelectedAdapter(mSelectedData);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnItemClickListener(new SelectedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // userCode is read before remove(position) shifts the list, keeping the check
                    // map and strip in step. Any exception, such as a position out of range, is
                    // printed and the tap has no further effect.
                    mExpandAdapter.romoveCheckMembers(mSelectedData.get(position).userCode);
                    mSelectedData.remove(position);
                    mRecyclerAdapter.notifyDataSetChanged();
                    mExpandAdapter.notifyDataSetChanged();
                    if (onSelectDataChangeListener != null) {
                        onSelectDataChangeListener.onDataChange();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    private void initRosterData() {
        mExpandAdapter = new UserSelectAdapter(mContext, mExpandListView, groupList, childList);
        mExpandAdapter.setOnChildClick(new UserSelectAdapter.ChildItemClickListener() {
            @Override
            public void onChildClick() {

            }
        });
        mExpandListView.setAdapter(mExpandAdapter);
        mExpandListView.setGroupIndicator(null);//取出系统自带组前面的箭头
        mExpandAdapter.setOnChildCheck(new UserSelectAdapter.ChildItemCheckListener() {
            @Override
            public void onChildCheck() {
                // The strip list is cleared and refilled from the check map, then scrolled to its
                // last, most recently inserted entry when it is not empty.
                List<UserDetailEntity> data = getSelectedData();
                mSelectedData.clear();
                mSelectedData.addAll(data);
                mRecyclerAdapter.notifyDataSetChanged();
                if (onSelectDataChangeListener != null) {
                    onSelectDataChangeListener.onDataChange();
                }
                if (mSelectedData.size() > 0) {
                    mRecyclerView.smoothScrollToPosition(mSelectedData.size() - 1);
                }
            }
        });
        mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Flips the group's isExpand flag; returning true consumes the click, so
                // ExpandableListView's own expand and collapse handling does not run.
                if (groupList.get(groupPosition).isExpand) {
                    groupList.get(groupPosition).isExpand = false;
                } else {
                    groupList.get(groupPosition).isExpand = true;
                }
                mExpandAdapter.notifyDataSetChanged();
                return true;
            }
        });
        mExpandAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新列表
     *
     * @param text
     */
    private void refershListView(String text) {
        // Both lists are emptied together so that the loop below refills them at matching indices.
        groupList.clear();
        childList.clear();
        LinkedHashMap<String, List<UserDetailEntity>> map;
        if (mUserGroupList == null) {//从缓存里查找
            map = ImDataCache.searchUser(text);
        } else {
            map = ImDataCache.searchUser(mUserGroupList, text);
        }
        // Each key is a group code. It is resolved to a group entity from the cache or from
        // mUserGroupList, and its matching members go into childList at the same index.
        for (String key : map.keySet()) {
            if (mUserGroupList == null) {//从缓存里查找
                groupList.add(ImDataCache.getUserGroupWithGroupCode(key));
            } else {
                // A key with no matching id adds a null group, while its members are still added
                // to childList.
                groupList.add(getUserGroupWithGroupCode(key));
            }

            childList.add(map.get(key));
        }
        // The adapter gets the same text used to filter, so an empty string after a reset clears
        // any highlighting.
        mExpandAdapter.setHighlightText(text);
        mExpandAdapter.notifyDataSetChanged();
    }

    //通过分类编号查找组织
    private UserGroupEntity getUserGroupWithGroupCode(String groupCode) {
        // A linear scan returns the first group whose id equals groupCode; it returns null when no
        // list was set or nothing matches.
        if (mUserGroupList != null) {
            for (int i = 0; i < mUserGroupList.size(); i++) {
                if (mUserGroupList.get(i).id.equals(groupCode)) {
                    return mUserGroupList.get(i);
                }
            }
        }
        return null;
    }

    //选择数据改变监听
    public interface OnSelectDataChangeListener {
        /**
         * Called after the selection changes, either by checking a member in the list or by
         * tapping an item in the strip.
         */
        void onDataChange();
    }
}
