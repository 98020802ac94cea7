/*
 * Shows the saved friend-search history and starts a search from it or from typed text. The
 * history list comes from PreferenceManager. startSearch saves each non-empty query, refreshes the
 * adapter from the stored list and opens FriendsSearchActivity with the chosen tab. A popup opened
 * from the tab label changes which tab is searched.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.adapter.SearchHistoryAdapter;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.util.PreferenceManager;
import cn.edu.zalvedor.axx.view.PopSearchUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.core.utils.StringUtils;

import java.util.List;

public class FriendsSearchHistoryActivity extends BaseActivity {
    RecyclerView mHistoryRecyclerView;
    EditText mSearchView;
    SearchHistoryAdapter mAdapter;
    TextView tvTabText;
    PopSearchUtils mPopSearchUtils;
    /**
     * Tab passed to FriendsSearchActivity; it is set from the popup and reset to 3 in onDataInit.
     */
    int mSelectTab = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onActionInit() {
        findViewById(R.id.tv_delete).setOnClickListener(view -> {
            clearHistory();
        });
        // mAdapter is created in onViewInit, so this relies on that method having run first.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Clearing and then appending leaves the cursor after the chosen text before the
                // search runs.
                mSearchView.setText("");
                mSearchView.append(mAdapter.getItem(i));
                startSearch(mAdapter.getItem(i));
            }
        });
        tvTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopSearchUtils.showPopupWindow(tvTabText);
            }
        });

        // The popup is only used when the label is clicked, so creating it after setting that
        // listener still works.
        mPopSearchUtils = new PopSearchUtils(this);
        mPopSearchUtils.setOnPopItemClick(new PopSearchUtils.OnPopItemClick() {
            @Override
            public void onItemClick(int tab, String item) {
                mSelectTab = tab;
                tvTabText.setText(item);
            }
        });
    }

    @Override
    protected void onDataInit() {
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_conract));
        mSelectTab = 3;
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_search_history;
    }


    @Override
    protected void onViewInit() {
        mSearchView = findViewById(R.id.search);
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            boolean handle = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String query = mSearchView.getText().toString().trim();
                startSearch(query);
                handle = true;
            }
            return handle;
        });
        tvTabText = findViewById(R.id.tvTab);
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            finish();
        });
        mHistoryRecyclerView = findViewById(R.id.recyclerView);
        mHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The history shown at start is read from preferences; later changes replace it through
        // setNewData.
        List<String> list = PreferenceManager.getInstance().getFriendSearchHistory();
        mAdapter = new SearchHistoryAdapter(R.layout.layout_item_search_history, list);
        mHistoryRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 点击开始搜索
     *
     * @param query
     */
    private void startSearch(String query) {
        // Empty queries are ignored: nothing is saved and no search opens.
        if (!StringUtils.isEmpty(query)) {
            PreferenceManager.getInstance().addFriendSearchHistory(query);
            // The list is re-read after adding, so the adapter shows exactly what is stored, in
            // stored order.
            List<String> list = PreferenceManager.getInstance().getFriendSearchHistory();
            mAdapter.setNewData(list);
            FriendsSearchActivity.launch(this, mSelectTab,query);
        }
    }

    private void clearHistory() {
        PreferenceManager.getInstance().clearFriendSearchHistory();
        // Re-reading after clearing makes the list match what is stored.
        List<String> list = PreferenceManager.getInstance().getFriendSearchHistory();
        mAdapter.setNewData(list);
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard as the screen closes.
        hideKeyBoard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // If no view has focus or it has no window token, nothing is hidden.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
