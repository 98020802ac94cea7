/*
 * Search entry screen with a category filter and a persisted search history. mSelectTab is the
 * state shared by everything here: the three category rows switch it between 0 and 1–3, and
 * startSearch reads it both for the analytics event type and for the tab passed to
 * MultiSearchActivity. Submitting from the keyboard or tapping a history row goes through
 * startSearch. startSearch records the term in PreferenceManager, reloads the adapter from there,
 * and then opens the results screen.
 */
package cn.edu.zalvedor.axx.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.adapter.SearchHistoryAdapter;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.huanxin.widget.SearchView2;
import cn.edu.zalvedor.axx.util.PreferenceManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.core.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeSearchActivity extends BaseActivity {

    SearchView2 mSearchView;
    LinearLayout mLlContact, mLlService, mLlNews;
    RecyclerView mHistoryRecyclerView;

    /**
     * Selected category: 0 means none selected (searched as "all"), 1 contacts, 2 service (sent as
     * "application"), 3 news.
     */
    int mSelectTab = 0;
    SearchHistoryAdapter mAdapter;

    @Override
    protected void onViewInit() {
        mSearchView = (SearchView2) findViewById(R.id.search);
        // Only the IME search action is consumed and returns true. Any other editor action returns
        // false and gets the widget's default handling.
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String key = mSearchView.getText().toString().trim();
                startSearch(key);
                handled = true;
            }
            return handled;
        });

        mLlContact = (LinearLayout) findViewById(R.id.ll_contact);
        mLlService = (LinearLayout) findViewById(R.id.ll_service);
        mLlNews = (LinearLayout) findViewById(R.id.ll_news);
        findViewById(R.id.tv_cancel).setOnClickListener(view -> finish());
        mHistoryRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list starts from the stored history, so earlier searches show before anything is
        // typed.
        mAdapter = new SearchHistoryAdapter(R.layout.layout_item_search_history, PreferenceManager.getInstance().getHomeSearchHistory());
        mHistoryRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Blank or empty keys do nothing at all: no event, no history entry and no navigation. A key
     * is first logged with its category type, then saved, then the results screen opens.
     */
    private void startSearch(String key) {
        if (!StringUtils.isEmpty(key)) {
            Map<String, Object> map = new HashMap();
            // There is no default branch, so a tab value outside 0–3 would send the event without
            // a "type" entry.
            switch (mSelectTab) {
                case 0:
                    map.put("type", "all");
                    break;
                case 1:
                    map.put("type", "contacts");
                    break;
                case 2:
                    map.put("type", "application");
                    break;
                case 3:
                    map.put("type", "news");
                    break;
            }
            map.put("searchData", key);
            MobclickAgent.onEventObject(this, "btn_search", map);

            PreferenceManager.getInstance().addHomeSearchHistory(key);
            // The list is read back from the preference store rather than edited in place, so the
            // screen shows exactly what the store kept, whatever it does with order or repeated
            // keys.
            List<String> list = PreferenceManager.getInstance().getHomeSearchHistory();
            mAdapter.setNewData(list);
            MultiSearchActivity.launch(this, mSelectTab, key);
        }
    }

    private void clearHistory() {
        PreferenceManager.getInstance().clearHomeSearchHistory();
        List<String> list = PreferenceManager.getInstance().getHomeSearchHistory();
        mAdapter.setNewData(list);
    }

    @Override
    protected void onActionInit() {
        findViewById(R.id.tv_delete).setOnClickListener(view -> clearHistory());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Clearing and then appending leaves the cursor after the history text.
                mSearchView.setText("");
                mSearchView.append(mAdapter.getItem(position));
                startSearch(mAdapter.getItem(position));
            }
        });

        // Tapping the category that is already selected turns it off and returns to tab 0, so at
        // most one row is highlighted. Example: on tab 1, tapping contacts again calls
        // clearAllSelected.
        mLlContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectTab == 1) {
                    clearAllSelected();
                } else {
                    selectContact();
                }
            }
        });
        mLlService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectTab == 2) {
                    clearAllSelected();
                } else {
                    selectService();
                }
            }
        });
        mLlNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectTab == 3) {
                    clearAllSelected();
                } else {
                    selectNews();
                }
            }
        });

    }

    /**
     * Each select method sets all three rows' selected state, not just its own, so switching from
     * service to contacts also un-highlights service.
     */
    private void selectContact() {
        mSelectTab = 1;
        mLlContact.setSelected(true);
        mLlService.setSelected(false);
        mLlNews.setSelected(false);
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_conract));
    }

    private void selectService() {
        mSelectTab = 2;
        mLlContact.setSelected(false);
        mLlService.setSelected(true);
        mLlNews.setSelected(false);
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_service));
    }

    private void selectNews() {
        mSelectTab = 3;
        mLlContact.setSelected(false);
        mLlService.setSelected(false);
        mLlNews.setSelected(true);
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_news));
    }

    private void clearAllSelected() {
        mSelectTab = 0;
        mLlContact.setSelected(false);
        mLlService.setSelected(false);
        mLlNews.setSelected(false);
        // The empty hint matches tab 0, where no category narrows the search.
        mSearchView.setHint("");
    }

    @Override
    protected void onDataInit() {
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_search_home;
    }
}
