/*
 * Runs one combined search over contacts, services and news and shows the matches as a sectioned
 * list. The search text comes from the launching intent or from the keyboard's search action.
 * startSearch ignores empty text, records an analytics event, updates the adapter's highlight text
 * and then calls loadSearchList, whose response goes to parseData. parseData turns each non-empty
 * result group into one adapter section and switches the base class's empty, error or content view
 * to match the outcome.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.adapter.MultiSearchAdapter;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.widget.SearchView2;
import cn.edu.zalvedor.axx.model.HomeQueryResponseBean;
import cn.edu.zalvedor.axx.model.MultiAdapterEntity;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;
import cn.edu.zalvedor.axx.util.ListUtils;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全文搜索首页
 */
public class MultiSearchActivity extends BaseActivity {

    private SearchView2 mCPSearchView;
    private RecyclerView mRecyclerView;
    private MultiSearchAdapter mMultiSearchAdapter;

    private static final String PARTICIPANT_TEXT = "search_text";
    private String mSearchText = "";

    public static void launch(Context activity, String participantText) {
        Intent intent = new Intent(activity, MultiSearchActivity.class);
        intent.putExtra(PARTICIPANT_TEXT, participantText);
        activity.startActivity(intent);
    }

    /**
     * selectedTab 1, 2 and 3 open the contact, service and news search screens. Any other value,
     * including 0, opens this combined search.
     */
    public static void launch(Context activity, int selectedTab, String participantText) {
        if (selectedTab == 1) {
            ContactSearchActivity.launch(activity, participantText);
        } else if (selectedTab == 2) {
            ServiceSearchActivity.launch(activity, participantText);
        } else if (selectedTab == 3) {
            NewsSearchActivity.launch(activity, participantText);
        } else {
            launch(activity, participantText);
        }
    }

    @Override
    protected void onActionInit() {
    }

    @Override
    protected void onDataInit() {
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_search_multi;
    }

    @Override
    protected View getAttachView() {
        return findViewById(R.id.fr_content);
    }

    @Override
    protected void onViewInit() {
        // A missing or empty extra becomes "", so the search box starts blank and the initial
        // startSearch does nothing.
        mSearchText = getIntent().getStringExtra(PARTICIPANT_TEXT);
        if (StringUtils.isEmpty(mSearchText)) {
            mSearchText = "";
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<MultiAdapterEntity> data = new ArrayList<>();
        mMultiSearchAdapter = new MultiSearchAdapter(data);
        mRecyclerView.setAdapter(mMultiSearchAdapter);
        mCPSearchView = (SearchView2) findViewById(R.id.search);
        mCPSearchView.setText("");
        mCPSearchView.append(mSearchText);
        // Only the keyboard's search action is handled here, and other actions return false so
        // their default handling still runs. The text is trimmed, so a query made only of spaces
        // is ignored by startSearch.
        mCPSearchView.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchText = mCPSearchView.getText().toString().trim();
                startSearch(searchText);
                handled = true;
            }
            return handled;
        });
        findViewById(R.id.tv_cancel).setOnClickListener((v) -> {
            finish();
        });
        startSearch(mSearchText);
    }

    private void startSearch(String searchText) {
        if (!StringUtils.isEmpty(searchText)) {
            Map<String, Object> map = new HashMap();
            map.put("type", "all");
            map.put("searchData", searchText);
            MobclickAgent.onEventObject(this, "btn_search", map);

            //更新列表高亮
            mMultiSearchAdapter.setHighlightText(searchText);
            // Redraws the rows already on screen with the new highlight before the new request
            // returns.
            mMultiSearchAdapter.notifyDataSetChanged();

            //请求数据
            loadSearchList(searchText);
        }
    }

    /**
     * 首页全文检索请求
     *
     * @param searchText 搜索关键字
     */
    private void loadSearchList(String searchText) {
        // Both callback branches dismiss this dialog, whether the request succeeds or fails.
        RequestDialog.show(this);

        RemoteDataSource.getInstance().queryHome(this, searchText, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                RequestDialog.dismis();
                if (!InterfaceParsUtil.isFlag(s)) {
                    // A false flag and a network error both lead to the error view. Tapping it
                    // repeats the request with the same text, which the lambda captures.
                    showErrorView((view -> loadSearchList(searchText)));
                } else {
                    //解析数据
                    parseData(s);
                }
            }

            @Override
            public void onError(String s) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
                showErrorView((view -> loadSearchList(searchText)));
            }
        });
    }

    private void parseData(String s) {
        //解析data节点
        String dataNode = InterfaceParsUtil.getData(s);
        // An empty data node and a node that does not parse into a bean both count as no results.
        if (StringUtils.isEmpty(dataNode)) {
            showEmptyView(null);
        } else {
            HomeQueryResponseBean responseBean = ParseUtils.jsonToObject(dataNode, HomeQueryResponseBean.class);
            if (responseBean == null) {
                showEmptyView(null);
            } else {
                // Sections are added in a fixed order: contacts, services, then news. Each gets
                // its own code (257, 258, 259) and is added only when its list has items. Example:
                // no contacts, two services and three news items give two sections, 258 then 259.
                boolean hasData = false;
                List<MultiAdapterEntity> multiAdapterData = new ArrayList<>();
                if (!ListUtils.isEmpty(responseBean.getContactsVo())) {
                    MultiAdapterEntity searchMultipleEntity = new MultiAdapterEntity(257);
                    searchMultipleEntity.contactsVo = responseBean.getContactsVo();
                    multiAdapterData.add(searchMultipleEntity);
                    hasData = true;
                }

                if (!ListUtils.isEmpty(responseBean.getServiceVo())) {
                    MultiAdapterEntity searchMultipleEntity = new MultiAdapterEntity(258);
                    searchMultipleEntity.serviceVo = responseBean.getServiceVo();
                    multiAdapterData.add(searchMultipleEntity);
                    hasData = true;
                }

                if (!ListUtils.isEmpty(responseBean.getNewsVo())) {
                    MultiAdapterEntity searchMultipleEntity = new MultiAdapterEntity(259);
                    searchMultipleEntity.newsVo = responseBean.getNewsVo();
                    multiAdapterData.add(searchMultipleEntity);
                    hasData = true;
                }

                // If none of the three lists had items, the empty view is shown and the adapter is
                // not touched. Otherwise the content view is shown and the built sections go to
                // the adapter.
                if (!hasData) {
                    showEmptyView(null);
                } else {
                    showContentView();
                    mMultiSearchAdapter.setNewData(multiAdapterData);
                }
            }


        }
    }
}
