/*
 * Shows paged user search results, starting from the text and tab passed in through launch.
 * onDataInit reads those extras, builds the adapter and runs the first search. After that, the
 * keyboard search action, pull-to-refresh and load more go through three request methods that
 * share mData, mSearchText and mCurrentPageNumber. mData keeps a header row carrying the total
 * count at index 0, followed by the fetched rows, and the adapter renders that list directly.
 * Failed requests show an error view whose retry restarts the search from page 1.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.adapter.ContactSearchAdapter;
import cn.edu.zalvedor.axx.huanxin.domain.ContactSearchItem;
import cn.edu.zalvedor.axx.huanxin.widget.SearchView2;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;
import cn.edu.zalvedor.axx.util.ListUtils;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendsSearchActivity extends BaseActivity {
    private static final String TAG = FriendsSearchActivity.class.getSimpleName();
    /**
     * Intent extra keys written by launch and read back in onDataInit.
     */
    private static final String PARTICIPANT_TEXT = "search_text";
    private static final String PARTICIPANT_TAB = "search_tab";

    private SearchView2 mSearchView;
    private RecyclerView mRecyclerView;
    RefreshLayout mRefreshLayout;
    private List<ContactSearchItem> mData = new ArrayList<>();
    private ContactSearchAdapter mAdapter;
    private String mSearchText = "";
    /**
     * Page last requested. It is 0 until the first search, is set to 1 by loadListData and
     * refreshListData, and is stepped up or rolled back by loadMoreListData.
     */
    private int mCurrentPageNumber = 0;
    /**
     * Search tab, sent as the first query parameter in string form such as "3"; it defaults to 3
     * when the extra is missing.
     */
    int mSelectTab = 3;

    /**
     * Starts this screen with the tab and text to search for at once.
     */
    public static void launch(Context activity, int selectedTab, String participantText) {
        Intent intent = new Intent(activity, FriendsSearchActivity.class);
        intent.putExtra(PARTICIPANT_TEXT, participantText);
        intent.putExtra(PARTICIPANT_TAB, selectedTab);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_contact_search;
    }

    @Override
    protected void onActionInit() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only the keyboard search action starts a new search; other editor actions return false
        // and are left unhandled.
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            boolean handle = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String query = mSearchView.getText().toString().trim();
                loadListData(query);
                handle = true;
            }
            return handle;
        });
        // Refresh and load more reuse mSearchText, the last submitted query, not whatever is
        // currently typed in the box.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                String query = mSearchView.getText().toString().trim();
                refreshListData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                String query = mSearchView.getText().toString().trim();
                loadMoreListData();
            }
        });
    }

    @Override
    protected void onDataInit() {
        // A missing text extra becomes an empty string so the first request still runs.
        mSearchText = getIntent().getStringExtra(PARTICIPANT_TEXT);
        mSelectTab = getIntent().getIntExtra(PARTICIPANT_TAB, 3);
        if (StringUtils.isEmpty(mSearchText)) {
            mSearchText = "";
        }
        // append leaves the cursor at the end of the prefilled text.
        mSearchView.append(mSearchText);
        // Must run before loadListData, since the response handler writes into the adapter created
        // here.
        initSearchData();
        loadListData(mSearchText);
    }

    @Override
    protected View getAttachView() {
        return findViewById(R.id.recyclerView);
    }

    @Override
    protected void onViewInit() {
        mSearchView = (SearchView2) findViewById(R.id.search);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_conract));
    }

    /**
     * Inserts the header row at index 0, so result rows start at index 1. For example, after a
     * page of 10 results mData holds 11 items.
     */
    private void addHeadItemView(int totalNumber) {
        ContactSearchItem item = new ContactSearchItem();
        item.setTotalRecords(totalNumber);
        // item type 1 marks the header row
        item.setItem_type(1);
        mData.add(0, item);
    }

    private void initSearchData() {
        mAdapter = new ContactSearchAdapter(this, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnChildClick(new ContactSearchAdapter.ChildItemClickListener() {
            @Override
            public void onChildClick(int position) {
                UserDetailActivity.launch(FriendsSearchActivity.this, mData.get(position).getUserCode(),
                        mData.get(position).getUserCode(), 0);
            }
        });
        // A header with a count of 0 is shown until the first response arrives.
        addHeadItemView(0);
    }

    private void loadListData(String query) {
        RequestDialog.show(this);
        // Storing the query lets refresh, load more and the retries reuse it later.
        mSearchText = query;
        mCurrentPageNumber = 1;
        // Re-enables load more in case the previous search ended with no more data.
        mRefreshLayout.resetNoMoreData();
        RemoteDataSource.getInstance().queryNewFriends(this, "" + mSelectTab, query,
                String.valueOf(mCurrentPageNumber), new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String s) {
                        RequestDialog.dismis();
                        if (!InterfaceParsUtil.isFlag(s)) {
                            // Retry repeats this same query from page 1.
                            View.OnClickListener clickListener = view -> {
                                loadListData(query);
                            };
                            showErrorView(clickListener);
                        } else {
                            try {
                                String data = InterfaceParsUtil.getData(s);
                                // An empty payload shows the empty view without touching mData.
                                if (StringUtils.isEmpty(data)) {
                                    showEmptyView(null);
                                    return;
                                }
                                // The payload is a JSON object. Its "data" field holds the row
                                // array and "totalRecords" the overall count; a missing array
                                // reads as "[]" and a missing count as 0.
                                JSONObject result = new JSONObject(data);
                                String listS = result.optString("data", "[]");
                                List<ContactSearchItem> list = ParseUtils.jsonToList(listS,
                                        ContactSearchItem.class);
                                // An empty list shows the empty view; mData keeps whatever rows it
                                // had before.
                                if (ListUtils.isEmpty(list)) {
                                    showEmptyView(null);
                                } else {
                                    int totalRecords = result.optInt("totalRecords", 0);
                                    // Clear first, then re-add the header with the new total, then
                                    // append the rows, so the header stays first.
                                    mData.clear();
                                    addHeadItemView(totalRecords);
                                    mData.addAll(list);
                                    showContentView();
                                    mAdapter.setHighlightText(query);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // Parse failures are only logged; the dialog is already dismissed
                                // and the list stays as it was.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {
                        RequestDialog.dismis();
                        ToastUtils.showShort("网络异常");
                        View.OnClickListener clickListener = view -> {
                            loadListData(query);
                        };
                        showErrorView(clickListener);
                    }
                });
    }

    private void refreshListData() {
        // Sends the same request as loadListData but without the blocking dialog. The refresh
        // indicator is closed by finishRefresh or finishRefreshWithNoMoreData, depending on the
        // result.
        mCurrentPageNumber = 1;
        RemoteDataSource.getInstance().queryNewFriends(this, "" + mSelectTab, mSearchText,
                String.valueOf(mCurrentPageNumber), new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String s) {
                        if (!InterfaceParsUtil.isFlag(s)) {
                            mRefreshLayout.finishRefresh(false);
                            View.OnClickListener clickListener = view -> {
                                // Retries from a failed refresh go through loadListData, so they
                                // show the dialog and reset the no-more-data state.
                                loadListData(mSearchText);
                            };
                            showErrorView(clickListener);
                        } else {
                            try {
                                String data = InterfaceParsUtil.getData(s);
                                if (StringUtils.isEmpty(data)) {
                                    // No data ends the refresh and marks that no further pages
                                    // exist.
                                    mRefreshLayout.finishRefreshWithNoMoreData();
                                    showEmptyView(null);
                                    return;
                                }
                                JSONObject result = new JSONObject(data);
                                String listS = result.optString("data", "[]");
                                List<ContactSearchItem> list = ParseUtils.jsonToList(listS,
                                        ContactSearchItem.class);
                                if (ListUtils.isEmpty(list)) {
                                    mRefreshLayout.finishRefreshWithNoMoreData();
                                    showEmptyView(null);
                                } else {
                                    int totalRecords = result.optInt("totalRecords", 0);
                                    mData.clear();
                                    addHeadItemView(totalRecords);
                                    mData.addAll(list);
                                    showContentView();
                                    mAdapter.setHighlightText(mSearchText);
                                    mAdapter.notifyDataSetChanged();
                                    mRefreshLayout.finishRefresh(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {
                        mRefreshLayout.finishRefresh(false);
                        ToastUtils.showShort("网络异常");
                        View.OnClickListener clickListener = view -> {
                            loadListData(mSearchText);
                        };
                        showErrorView(clickListener);
                    }
                });
    }

    /**
     * 加载更多
     */
    private void loadMoreListData() {
        // Increments before the request, so after page 1 this asks for page 2.
        mCurrentPageNumber++;
        RemoteDataSource.getInstance().queryNewFriends(this, "" + mSelectTab, mSearchText,
                String.valueOf(mCurrentPageNumber), new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String s) {
                        if (!InterfaceParsUtil.isFlag(s)) {
                            mRefreshLayout.finishLoadMore(false);
                            // Rolling the page back means the next load more asks for the same
                            // page again.
                            mCurrentPageNumber--;
                            View.OnClickListener clickListener = view -> {
                                loadListData(mSearchText);
                            };
                            showErrorView(clickListener);
                        } else {
                            try {
                                String data = InterfaceParsUtil.getData(s);
                                if (StringUtils.isEmpty(data)) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                                    // Only an empty page 1 means there are no results at all, so
                                    // only then is the empty view shown.
                                    if (mCurrentPageNumber == 1) {
                                        showEmptyView(null);
                                    }
                                    return;
                                }
                                JSONObject result = new JSONObject(data);
                                String listS = result.optString("data", "[]");
                                List<ContactSearchItem> list = ParseUtils.jsonToList(listS,
                                        ContactSearchItem.class);
                                if (ListUtils.isEmpty(list)) {
                                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    // When the page is 1, load more replaces the list as a fresh
                                    // search would; later pages are appended after the existing
                                    // rows.
                                    if (mCurrentPageNumber == 1) {
                                        int totalRecords = result.optInt("totalRecords", 0);
                                        mData.clear();
                                        addHeadItemView(totalRecords);
                                    }
                                    mData.addAll(list);
                                    showContentView();
                                    mAdapter.setHighlightText(mSearchText);
                                    mAdapter.notifyDataSetChanged();
                                    mRefreshLayout.finishLoadMore(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {
                        mRefreshLayout.finishLoadMore(false);
                        // As with a false flag, the page is rolled back, and retry restarts from
                        // page 1 through loadListData.
                        mCurrentPageNumber--;
                        ToastUtils.showShort("网络异常");
                        View.OnClickListener clickListener = view -> {
                            loadListData(mSearchText);
                        };
                        showErrorView(clickListener);
                    }
                });
    }
}
