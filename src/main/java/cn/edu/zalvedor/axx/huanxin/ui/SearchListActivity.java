/*
 * Searches locally cached members and chat rooms as the user types and shows the matches in an
 * expandable list, one group per title. The search mode and starting text come from the extras set
 * by the two launch methods. refershListView asks ImDataCache for a title-to-items map for that
 * mode and copies it into groupList and childList, the lists the adapter was built with. Tapping
 * an item opens ChatActivity as a group or a one-to-one chat, chosen by its group title. Tapping a
 * group's more row relaunches this screen, narrowed to that one kind and keeping the current text.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.huanxin.adapter.SearchListAdapter;
import cn.edu.zalvedor.axx.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.axx.huanxin.domain.SearchItem;
import cn.edu.zalvedor.axx.huanxin.widget.SearchView2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchListActivity extends BaseActivity {

    private static final String TAG = SearchListActivity.class.getSimpleName();

    private SearchView2 mSearchView;
    private ExpandableListView mExpandListView;
    private SearchListAdapter mExpandAdapter;


    /**
     * Holds one of the SearchType constants. onViewInit replaces it with the intent extra, falling
     * back to BOTH.
     */
    private int mSearchType = SearchType.BOTH;
    private String mSearchText = "";
    /**
     * groupList and childList are parallel lists that the adapter holds. They are cleared and
     * refilled in place and never reassigned.
     */
    private List<String> groupList = new ArrayList<>();
    private List<List<SearchItem>> childList = new ArrayList<>();

    private static final String PARTICIPANT_TYPE = "search_type";
    private static final String PARTICIPANT_TEXT = "search_text";

    /**
     * Starts with empty search text, because onViewInit turns the missing text extra into "".
     */
    public static void launch(Context activity, int participantType) {
        Intent intent = new Intent(activity, SearchListActivity.class);
        intent.putExtra(PARTICIPANT_TYPE, participantType);
        activity.startActivity(intent);
    }

    public static void launch(Context activity, int participantType, String participantText) {
        Intent intent = new Intent(activity, SearchListActivity.class);
        intent.putExtra(PARTICIPANT_TYPE, participantType);
        intent.putExtra(PARTICIPANT_TEXT, participantText);
        activity.startActivity(intent);
    }


    @Override
    protected void onActionInit() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void onDataInit() {
        // The adapter must exist before refershListView, which calls setHighlightText and
        // notifyDataSetChanged on it.
        initSearchData();
        refershListView(mSearchText);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_searchlist;
    }

    @Override
    protected void onViewInit() {
        mSearchType = getIntent().getIntExtra(PARTICIPANT_TYPE, SearchType.BOTH);
        mSearchText = getIntent().getStringExtra(PARTICIPANT_TEXT);
        // A null extra becomes "", so setText and the first search get a non-null string.
        if (TextUtils.isEmpty(mSearchText)) {
            mSearchText = "";
        }
        mSearchView = (SearchView2) findViewById(R.id.search);
        mSearchView.setText(mSearchText);
        mExpandListView = (ExpandableListView) findViewById(R.id.sectionList);

        // Added after setText above, so setting the starting text does not trigger
        // refershListView. The first refresh comes from onDataInit, once the adapter exists.
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refershListView(mSearchView.getText().toString());
            }
        });
    }


    private void initSearchData() {
        mExpandAdapter = new SearchListAdapter(this, mExpandListView, groupList, childList, mSearchType);
        mExpandListView.setAdapter(mExpandAdapter);
        // Passing null removes the default expand/collapse arrow.
        mExpandListView.setGroupIndicator(null);

        mExpandAdapter.setOnChildClick(new SearchListAdapter.ChildItemClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                Intent intent = new Intent(SearchListActivity.this, ChatActivity.class);
                // The group title chooses the chat type. A child under the title "群聊" opens with
                // chatType 2; a child under any other title opens with chatType 1.
                if ("群聊".equals(groupList.get(groupPosition))) {
                    intent.putExtra("chatType", 2);
                } else {
                    intent.putExtra("chatType", 1);

                }
                // The tapped item's code and tx become the chat's userId and userHeadPath.
                intent.putExtra("userId", childList.get(groupPosition).get(childPosition).code);
                intent.putExtra("userHeadPath", childList.get(groupPosition).get(childPosition).tx);
                startActivity(intent);
            }
        });

        mExpandAdapter.setOnMoreItemClickListener(new SearchListAdapter.OnMoreItemClickListener() {
            @Override
            public void onMoreItemClick(int groupPosition) {
                // For example, more under "群聊" relaunches with ONLY_GROUP, and more under any
                // other title relaunches with ONLY_NUMBER; both pass the current text along.
                if ("群聊".equals(groupList.get(groupPosition))) {
                    launch(SearchListActivity.this, SearchType.ONLY_GROUP, mSearchView.getText().toString());
                } else {
                    launch(SearchListActivity.this, SearchType.ONLY_NUMBER, mSearchView.getText().toString());
                }
            }
        });

        mExpandAdapter.notifyDataSetChanged();
    }

    private void refershListView(String text) {
        // Cleared first so results for the previous text never mix with the new ones.
        groupList.clear();
        childList.clear();
        LinkedHashMap<String, List<SearchItem>> map = null;
        // The mode picks the cache query: BOTH searches members and chat rooms, ONLY_GROUP only
        // chat rooms, ONLY_NUMBER only members.
        if (mSearchType == SearchType.BOTH) {
            map = ImDataCache.searchMemberAndChatroom(text);
        } else if (mSearchType == SearchType.ONLY_GROUP) {
            map = ImDataCache.searchOnlyChatRoom(text);
        } else if (mSearchType == SearchType.ONLY_NUMBER) {
            map = ImDataCache.searchOnlyMember(text);
        }
        // Keeps the map's insertion order and the index pairing: groupList.get(i) is the title of
        // childList.get(i).
        for (String key : map.keySet()) {
            groupList.add(key);
            childList.add(map.get(key));
        }

        // Set before notifying, so the rebound rows highlight the current query.
        mExpandAdapter.setHighlightText(text);
        mExpandAdapter.notifyDataSetChanged();
    }


    /**
     * Values carried by the PARTICIPANT_TYPE extra and compared in refershListView.
     */
    public interface SearchType {
        /**
         * 只选择群组
         */
        int ONLY_GROUP = 0;
        /**
         * 只展示人员
         */
        int ONLY_NUMBER = 1;
        /**
         * 群组和人员都显示
         */
        int BOTH = 2;
    }

}
