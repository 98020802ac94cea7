/*
 * Looks up one user by the typed text and opens that user's detail page. Every text change stores
 * the input in mSearchString and shows or hides the clear icon and a tappable "搜索：text" row.
 * Tapping the row runs handleSearchAction, which checks the network, creates a progress dialog if
 * none is open and sends queryNewFriends. A successful reply is read for data.userCode, userType
 * and newFriend and handed to UserDetailActivity. A failed flag, a parse error or a network error
 * goes to showNoResult instead. Both outcomes dismiss mSearchingDialog and set it back to null, so
 * the next search builds a new one.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.dialog.MyProgressDialog;
import cn.edu.zalvedor.axx.huanxin.util.Utils;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.NetworkUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 搜索好友界面
 */
public class SearchFriendActivity extends KickOutActivity {
    /**
     * 查询联系人加载器ID
     */
    private static final int LOADER_ID = 0x22b;
    private RelativeLayout back_rlay;
    /**
     * 上下文
     */
    private Context mContext;

    private EditText mSearchInput_et;
    private TextView mSearchWord_tv;
    private ImageView mClearSearch_iv;
    private RelativeLayout mShowSearchContent_rlay;
    private TextView mTipView;

    /**
     * 搜索的文本
     */
    private String mSearchString;

    /**
     * Created only when null, so repeated taps during one request don't stack dialogs. Reset to
     * null by both result paths.
     */
    private MyProgressDialog mSearchingDialog = null;

    /**
     * 消息回调
     */
    private Handler.Callback mCallback;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous back listener can pass the activity to Utils.hideKeyBoard; inside
        // that listener, this would be the listener itself.
        mContext = this;
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_search_friend;
    }

    @Override
    protected void onActionInit() {
        Log.e("SearchFriendActivity", "onViewListen");
        /**
         * 编辑框内容变化监听器
         */
        mSearchInput_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The stored value is what the next search sends, so the row tap always searches
                // the text currently in the field.
                String inputContent = mSearchInput_et.getText().toString();
                mSearchString = inputContent;
                // Empty input hides the tip, the search row and the clear icon. Non-empty input
                // does not touch mTipView, so a shown not-found tip stays until the field is
                // emptied.
                if (StringUtils.isEmpty(inputContent)) {
                    mTipView.setVisibility(View.INVISIBLE);
                    mShowSearchContent_rlay.setVisibility(View.INVISIBLE);
                    mClearSearch_iv.setVisibility(View.INVISIBLE);
                } else {
                    mSearchWord_tv.setText("搜索：" + inputContent);
                    mShowSearchContent_rlay.setVisibility(View.VISIBLE);
                    mClearSearch_iv.setVisibility(View.VISIBLE);
                }
            }
        });

        /**
         * 清除搜索内容点击事件
         */
        mClearSearch_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which resets mSearchString to
                // "".
                mSearchInput_et.setText("");
                mTipView.setVisibility(View.INVISIBLE);
                mClearSearch_iv.setVisibility(View.INVISIBLE);
                mShowSearchContent_rlay.setVisibility(View.INVISIBLE);
            }
        });

        /**
         * 显示搜索结果项点击事件
         */
        mShowSearchContent_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSearchAction();
            }
        });

        /**
         * 返回
         */
        back_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(mContext);
                finish();
            }
        });
    }

    /**
     * 搜索/编辑框响应事件处理
     */
    private void handleSearchAction() {

        // Checked before anything else, so without a connection no dialog is shown and no request
        // is sent.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.showLong("无网络连接");
            return;
        }

        String key = mSearchString;
        // Empty text does nothing at all; the dialog and the request start only for a non-empty
        // key.
        if (!TextUtils.isEmpty(key)) {
            if (mSearchingDialog == null) {
                mSearchingDialog = MyProgressDialog.newInstance(R.string.searching);
                mSearchingDialog.show(getSupportFragmentManager(), "searching");
            }


            RemoteDataSource.getInstance().queryNewFriends(this, "3", mSearchString, "1", new VolleyHelper.OnResponseCallback() {
                @Override
                public void onResponse(String result) {
                    if (!InterfaceParsUtil.isFlag(result)) {
                        showNoResult();
                    } else {
                        try {
                            // The whole reply is parsed again to reach its data object. Any
                            // exception thrown while reading it, including a null data object, is
                            // caught and ends in the not-found tip.
                            JSONObject dataJson = new JSONObject(result);
                            JSONObject data = dataJson.optJSONObject("data");
                            // Missing fields fall back to defaults. For example, data
                            // {"userCode":"u1","userType":2} gives userCode "u1", chatType "2" and
                            // newFriend 1.
                            String userCode = data.optString("userCode", "");
                            int userType = data.optInt("userType", 1);
                            int newFriend = data.optInt("newFriend", 1);
                            gotoUserDetailActivity(userCode, userType+"", newFriend);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showNoResult();
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    showNoResult();
                }
            });
        }
    }

    /**
     * 跳转到联系人详情
     *
     * @param number 联系人用户编码
     */
    private void gotoUserDetailActivity(String number, String chatType, int newFrided) {
        // dismissAllowingStateLoss is used because the reply can arrive after the activity has
        // saved its state, where a plain dismiss would throw.
        if (mSearchingDialog != null) {
            mSearchingDialog.dismissAllowingStateLoss();
            mSearchingDialog = null;
        }
        UserDetailActivity.launch(this, number, chatType, newFrided);
    }

    private void showNoResult() {
        if (mSearchingDialog != null) {
            mSearchingDialog.dismissAllowingStateLoss();
            mSearchingDialog = null;
        }
        // Stays visible until the input is emptied or the clear icon is tapped.
        mTipView.setVisibility(View.VISIBLE);
        mTipView.setText(R.string.cannot_find_contact);
    }

    /**
     * 回调接口实现
     */
    protected class MyCallback implements Handler.Callback {
        /**
         * A weak reference, so a pending message does not keep the activity from being collected.
         */
        private WeakReference<SearchFriendActivity> mContextRef;

        public MyCallback(SearchFriendActivity activity) {
            mContextRef = new WeakReference<SearchFriendActivity>(activity);
        }

        @Override
        public boolean handleMessage(Message msg) {
            SearchFriendActivity ctx = mContextRef.get();
            // Returning false leaves every message to the Handler's own handleMessage.
            return false;
        }
    }

    @Override
    protected void onViewInit() {
        // Every view the listeners in onActionInit use is looked up here, so this hook must run
        // first.
        mSearchInput_et = (EditText) findViewById(R.id.searchInput_et);
        mSearchWord_tv = (TextView) findViewById(R.id.searchWord_tv);
        mClearSearch_iv = (ImageView) findViewById(R.id.clearSearch_iv);
        mShowSearchContent_rlay = (RelativeLayout) findViewById(R.id.showSearchContent_rlay);
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        mTipView = (TextView) findViewById(R.id.search_tip);
    }
}
