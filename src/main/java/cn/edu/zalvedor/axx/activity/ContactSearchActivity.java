/*
 * Runs a contact search screen. It starts from text passed in through launch, searches at once
 * when that text is not empty, and searches again each time the keyboard's search action is
 * pressed. Each search shows a blocking dialog and calls querySingleHome. The reply is checked
 * with InterfaceParsUtil and parsed into HomeQueryResponseBean. The screen then shows the contact
 * list, an empty view, or an error view whose retry repeats the same query. Non-empty searches are
 * also logged as an analytics event.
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
import cn.edu.zalvedor.axx.view.ContactListItemWidget;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ContactSearchActivity extends BaseActivity {
    ContactListItemWidget mContactListItemWidget;
    SearchView2 mSearchView;

    /**
     * Puts the initial search text under PARTICIPANT_TEXT. onViewInit reads it back and runs the
     * first search with it.
     */
    public static void launch(Context activity, String participantText) {
        Intent intent = new Intent(activity, ContactSearchActivity.class);
        intent.putExtra(PARTICIPANT_TEXT, participantText);
        activity.startActivity(intent);
    }

    private static final String PARTICIPANT_TEXT = "search_text";
    private String mSearchText = "";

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
        return R.layout.activity_contact_search;
    }

    @Override
    protected void onViewInit() {
        // A missing or empty extra becomes "", so the calls to append and startSearch below never
        // get null.
        mSearchText = getIntent().getStringExtra(PARTICIPANT_TEXT);

        if (StringUtils.isEmpty(mSearchText)) {
            mSearchText = "";
        }
        mContactListItemWidget = (ContactListItemWidget) findViewById(R.id.contactListItemWidget);

        mSearchView = (SearchView2) findViewById(R.id.search);

        mSearchView.setText("");
        mSearchView.append(mSearchText);
        // Only IME_ACTION_SEARCH starts a search and reports the event as handled. Any other
        // action returns false and is left to default handling.
        mSearchView.setOnEditorActionListener((v, actionId, event) -> {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String search = mSearchView.getText().toString().trim();
                        startSearch(search);
                        handled = true;
                    }
                    return handled;
                }

        );
        mSearchView.setHint(getResources().getString(R.string.msg_hint_search_conract));
        findViewById(R.id.tv_cancel).setOnClickListener(view -> finish());
        // Runs the first search right away. With empty launch text, startSearch does nothing and
        // the screen keeps its initial state.
        startSearch(mSearchText);
    }

    /**
     * Empty input sends no request and logs no analytics event. Otherwise the widget gets the
     * highlight text before loading, so the rows that arrive are highlighted with the same term.
     */
    private void startSearch(String search) {
        if (!StringUtils.isEmpty(search)) {
            mContactListItemWidget.setHighlightText(search);
            loadSearchList(search);
            //搜索执行的次数
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("type", "contacts");
            hashMap.put("searchData", search);
            MobclickAgent.onEventObject(this, "btn_search", hashMap);
        }
    }

    private void loadSearchList(String search) {
        // Both callbacks dismiss this dialog first, so it never stays open after a reply or an
        // error.
        RequestDialog.show(this);

        RemoteDataSource.getInstance().querySingleHome(this, search, "1", new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                RequestDialog.dismis();
                // A reply whose flag check fails shows the error view. Its retry calls
                // loadSearchList again with the same search term captured here.
                if (!InterfaceParsUtil.isFlag(s)) {
                    showErrorView(v -> loadSearchList(search));
                } else {
                    parseData(s);
                }
            }

            @Override
            public void onError(String s) {
                RequestDialog.dismis();
                ToastUtils.showShort("" + s);
                // Network errors show a toast and the same retry view as a failed flag.
                showErrorView(v -> loadSearchList(search));
            }
        });
    }

    /**
     * Three cases lead to the empty view: data that is empty, data that parses to null, and an
     * empty contactsVo list. Only a non-empty list switches to the content view and fills the
     * widget.
     */
    private void parseData(String s) {
        String data = InterfaceParsUtil.getData(s);
        if (StringUtils.isEmpty(data)) {
            showEmptyView(null);
        } else {
            try {
                HomeQueryResponseBean responseBean = ParseUtils.jsonToObject(data, HomeQueryResponseBean.class);
                if (responseBean == null) {
                    showEmptyView(null);
                } else {
                    if (ListUtils.isEmpty(responseBean.getContactsVo())) {
                        showEmptyView(null);
                    } else {
                        showContentView();
                        mContactListItemWidget.setDataList(responseBean.getContactsVo());
                    }
                }
            } catch (Exception e) {
                // A parsing exception is only printed, which leaves whatever view was showing
                // before.
                e.printStackTrace();
            }
        }
    }
}
