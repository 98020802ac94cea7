/*
 * Searches news only and shows the matches in a news list widget. Text from the intent or from the
 * keyboard's search action goes to startSearch. startSearch sets the widget's highlight, calls
 * loadSearchList and logs an analytics event of type "news". The response's flag is checked, and
 * parseData then shows either the news list or the empty view.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.widget.SearchView2;
import cn.edu.zalvedor.axx.model.HomeQueryResponseBean;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;
import cn.edu.zalvedor.axx.util.ListUtils;
import cn.edu.zalvedor.axx.view.NewsListItemWidget;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NewsSearchActivity extends BaseActivity {

    private static final String PARTICIPANT_TEXT = "search_text";
    SearchView2 mSearchView;
    NewsListItemWidget mNewsListItemWidget;
    private String mSearchText = "";

    public static void launch(Context activity, String participantText) {
        Intent intent = new Intent(activity, NewsSearchActivity.class);
        intent.putExtra(PARTICIPANT_TEXT, participantText);
        activity.startActivity(intent);
    }

    @Override
    protected View getAttachView() {
        return findViewById(R.id.fr_content);
    }

    @Override
    protected void onActionInit() {
    }

    @Override
    protected void onDataInit() {
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_news_search;
    }

    @Override
    protected void onViewInit() {
        // A missing or empty extra becomes "", so no search runs when the screen opens.
        mSearchText = getIntent().getStringExtra(PARTICIPANT_TEXT);
        if (StringUtils.isEmpty(mSearchText)) {
            mSearchText = "";
        }
        mNewsListItemWidget = (NewsListItemWidget) findViewById(R.id.newsListItemWidget);
        mSearchView = (SearchView2) findViewById(R.id.search);
        mSearchView.setText("");
        mSearchView.append(mSearchText);
        // Only the keyboard's search action is handled, using trimmed text, so input made only of
        // spaces starts nothing.
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String searchText = mSearchView.getText().toString().trim();
                startSearch(searchText);
                handled = true;
            }
            return handled;
        });

        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_news));

        findViewById(R.id.tv_cancel).setOnClickListener((view) -> finish());

        startSearch(mSearchText);
    }

    private void startSearch(String searchText) {
        // For empty text neither a request nor an analytics event happens.
        if (!StringUtils.isEmpty(searchText)) {
            mNewsListItemWidget.setHighlightText(searchText);
            loadSearchList(searchText);
            // The request is asynchronous, so this event is logged right after it is sent, before
            // any answer arrives.
            Map<String, Object> map = new HashMap();
            map.put("type", "news");
            map.put("searchData", searchText);
            MobclickAgent.onEventObject(this, "btn_search", map);
        }

    }

    private void loadSearchList(String searchText) {
        RequestDialog.show(this);

        // A false flag and a network error both show the error view, which retries with the
        // captured text.
        RemoteDataSource.getInstance().querySingleHome(this, searchText, "3", new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                RequestDialog.dismis();
                if (!InterfaceParsUtil.isFlag(s)) {
                    showErrorView((view -> loadSearchList(searchText)));
                } else {
                    //解析数据
                    parseData(s);
                }
            }

            @Override
            public void onError(String s) {
                RequestDialog.dismis();
                // Unlike the combined search, this toast shows the callback's own error text. "" +
                // s turns a null message into the text "null" instead of failing.
                ToastUtils.showShort("" + s);
                showErrorView((view -> loadSearchList(searchText)));
            }
        });
    }

    private void parseData(String s) {
        //解析data节点
        String dataNode = InterfaceParsUtil.getData(s);
        if (StringUtils.isEmpty(dataNode)) {
            showEmptyView(null);
        } else {
            // Any exception while parsing or filling the widget is only logged, and whichever
            // state view was showing before stays.
            try {
                HomeQueryResponseBean responseBean = ParseUtils.jsonToObject(dataNode, HomeQueryResponseBean.class);
                if (responseBean == null) {
                    showEmptyView(null);
                } else {
                    // Only the news group of the bean is used here, and the contact and service
                    // groups are ignored.
                    if (ListUtils.isEmpty(responseBean.getNewsVo())) {
                        showEmptyView(null);
                    } else {
                        showContentView();
                        mNewsListItemWidget.setDataList(responseBean.getNewsVo());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
