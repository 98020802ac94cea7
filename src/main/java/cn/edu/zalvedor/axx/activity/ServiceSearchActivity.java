/*
 * Searches services by keyword. A keyword passed at launch is placed in SearchView2 and searched
 * at once, and the keyboard's search action searches again with the trimmed text. Each search
 * highlights the keyword in ServiceListItemWidget, logs a "btn_search" analytics event, and calls
 * RemoteDataSource.querySingleHome with "2". parseData then turns the response into the content or
 * empty view, and failures show an error view whose retry repeats the same keyword.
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
import cn.edu.zalvedor.axx.view.ServiceListItemWidget;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能名称. 服务搜索界面
 *
 */
public class ServiceSearchActivity extends BaseActivity {


    /**
     * Extra key written by launch and read back in onViewInit.
     */
    private static final String PARTICIPANT_TEXT = "search_text";
    SearchView2 mSearchView;
    ServiceListItemWidget mServiceListItemWidget;

    private String mSearchText = "";

    public static void launch(Context activity, String participantText) {
        Intent intent = new Intent(activity, ServiceSearchActivity.class);
        intent.putExtra(PARTICIPANT_TEXT, participantText);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_service_search;
    }

    @Override
    protected View getAttachView() {
        // Supplies the fr_content container to BaseActivity.
        return findViewById(R.id.fr_content);
    }

    @Override
    protected void onViewInit() {

        mSearchText = getIntent().getStringExtra(PARTICIPANT_TEXT);
        // A missing extra becomes "", so append and startSearch get a non-null string. The search
        // that follows then does nothing.
        if (StringUtils.isEmpty(mSearchText)) {
            mSearchText = "";
        }
        mServiceListItemWidget = findViewById(R.id.serviceListItemWidget);
        mSearchView = findViewById(R.id.search);
        mSearchView.setText("");
        mSearchView.append(mSearchText);

        // Returning true consumes the search action, and any other action falls through to the
        // default handling.
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // trim turns "  tea " into "tea". Input made only of spaces becomes "", which
                // startSearch ignores.
                String search = mSearchView.getText().toString().trim();
                startSearch(search);
                return true;
            }

            return false;
        });

        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_service));
        //取消
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            finish();
        });

        startSearch(mSearchText);
    }

    private void startSearch(String search) {
        // An empty keyword sends no request and logs no event, and the current list stays as it
        // is.
        if (!StringUtils.isEmpty(search)) {
            // The highlight is set before the request, so the matches are highlighted when
            // setDataList delivers them.
            mServiceListItemWidget.setHighlightText(search);
            loadSearchList(search);
            Map<String, Object> hashMap = new HashMap<>();
            // The analytics payload carries the type "application" and the keyword as searched.
            hashMap.put("type", "application");
            hashMap.put("searchData", search);
            MobclickAgent.onEventObject(this, "btn_search", hashMap);
        }
    }

    @Override
    protected void onDataInit() {

    }

    @Override
    protected void onActionInit() {

    }

    /**
     * 加载关键字搜索的服务列表
     * @param mSearchText 搜索关键字
     */
    private void loadSearchList(String mSearchText) {
        // The dialog is shown for each request and dismissed in both callbacks.
        RequestDialog.show(this);
        RemoteDataSource.getInstance().querySingleHome(this, mSearchText, "2", new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                RequestDialog.dismis();
                // A response that arrives but fails the flag check gets the error view like a
                // network error, but with no toast.
                if (!InterfaceParsUtil.isFlag(s)) {
                    // The retry captures this call's keyword, so it repeats this search even if
                    // the field has changed since.
                    showErrorView(view -> {
                        loadSearchList(mSearchText);
                    });
                } else {
                    parseData(s);
                }
            }

            @Override
            public void onError(String s) {
                RequestDialog.dismis();
                // Prefixing "" turns a null message into the text "null".
                ToastUtils.showShort("" + s);
                showErrorView(view -> {
                    loadSearchList(mSearchText);
                });
            }
        });
    }

    /**
     * 解析数据
     * @param s 接口返回数据
     */
    private void parseData(String s) {
        String data = InterfaceParsUtil.getData(s);
        // No data, a null parsed bean and an empty service list all end in the empty view.
        if (StringUtils.isEmpty(data)) {
            showEmptyView(null);
        } else {
            try {

                // If parsing throws, the exception is only logged and the view keeps whatever
                // state it had.
                HomeQueryResponseBean responseBean = ParseUtils.jsonToObject(data, HomeQueryResponseBean.class);
                if (responseBean == null) {
                    showEmptyView(null);
                } else {
                    if (ListUtils.isEmpty(responseBean.getServiceVo())) {
                        showEmptyView(null);
                    } else {
                        // Switches to the content view before filling the list, replacing any
                        // earlier empty or error view.
                        showContentView();
                        mServiceListItemWidget.setDataList(responseBean.getServiceVo());

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
