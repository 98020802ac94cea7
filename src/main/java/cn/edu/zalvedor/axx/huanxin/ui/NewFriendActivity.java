package cn.edu.zalvedor.axx.huanxin.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.adapter.NewFriendAdapter;
import cn.edu.zalvedor.axx.huanxin.db.InviteMessgeDao;
import cn.edu.zalvedor.axx.huanxin.domain.InviteMessage;
import cn.edu.zalvedor.axx.huanxin.domain.NewFriendEntity;
import cn.edu.zalvedor.axx.huanxin.widget.RefreshListView;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;
import cn.edu.zalvedor.axx.util.ListUtils;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 新好友
 */
public class NewFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Lists incoming friend requests and lets the user accept them one at a time.
     */
    private RefreshListView mNewFriendView;
    private TextView showNull_tv, midTitle_tv;
    private ImageView right_iv;
    private RelativeLayout back_rlay;

    private List<NewFriendEntity> mNewFriendList = new ArrayList<>();
    private static final int LOADER_ID = 555;

    private NewFriendAdapter mNewFriendAdapter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, NewFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActionInit() {

    }

    @Override
    protected void onDataInit() {
        initData();
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_newfriend;
    }

    @Override
    protected void onViewInit() {
        initView();
    }

    @Override
    protected View getAttachView() {
        return findViewById(R.id.ll_content);
    }

    private void registerView() {
        mNewFriendView = (RefreshListView) findViewById(R.id.newfriend_list);
        showNull_tv = (TextView) findViewById(R.id.showNull_tv);
        midTitle_tv = (TextView) findViewById(R.id.midTitle_tv);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
    }

    private void initView() {
        registerView();
        right_iv.setVisibility(View.GONE);
        midTitle_tv.setText("新的好友");
        back_rlay.setOnClickListener(this);
        // The adapter is built over mNewFriendList. Loads change that list in place and notify the
        // adapter, so the list instance must stay the same.
        mNewFriendAdapter = buildBuddyAdapter();
        mNewFriendView.setAdapter(mNewFriendAdapter);
        mNewFriendView.setOnItemClickListener(getOnItemClickListener());
        mNewFriendAdapter.setOnAddListener(getOnAddListener());
        findViewById(R.id.addFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewFriendActivity.this, FriendsSearchHistoryActivity.class));
            }
        });
    }

    private void initData() {
        loadNewFriedList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rlay:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    protected NewFriendAdapter.OnAddListener getOnAddListener() {
        return new NewFriendAdapter.OnAddListener() {
            @Override
            public void onAddClick(int position) {
                // The position is checked against the list size so a click that arrives after the
                // list changed is ignored.
                if (mNewFriendList != null && mNewFriendList.size() > position) {
                    handleAgreeFriendAction(mNewFriendList.get(position));
                }
            }
        };
    }

    protected AdapterView.OnItemClickListener getOnItemClickListener() {

        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        };
    }

    protected NewFriendAdapter buildBuddyAdapter() {
        InviteMessgeDao dao = new InviteMessgeDao(this);
        final List<InviteMessage> msgs = dao.getMessagesList();
        Collections.reverse(msgs);
        NewFriendAdapter adapter = new NewFriendAdapter(NewFriendActivity.this, mNewFriendList);
        return adapter;
    }

    /**
     * 获取好友申请列表
     */
    private void loadNewFriedList() {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().newFriendList(this, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                if (!InterfaceParsUtil.isFlag(response)) {
                    // A failed flag shows an error view whose retry calls initData, which repeats
                    // the whole request.
                    showErrorView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                } else {
                    // The requests are read from the "friendVos" field of the response data.
                    String data = InterfaceParsUtil.getDataParam(response, "friendVos");
                    List<NewFriendEntity> list = ParseUtils.jsonToList(data, NewFriendEntity.class);
                    // An empty or missing list shows the empty view. mNewFriendList is left as it
                    // was in that branch.
                    if (ListUtils.isEmpty(list)) {
                        showEmptyView("暂无新好友申请", null);
                    } else {
                        mNewFriendList.clear();
                        mNewFriendList.addAll(list);
                        mNewFriendAdapter.notifyDataSetChanged();
                        showContentView();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // A network error only shows a toast. The dialog is dismissed and the current view
                // state is kept.
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }

    /**
     * 同意好友
     */
    private void handleAgreeFriendAction(final NewFriendEntity newFriendEntity) {
        RequestDialog.show(this);
        // Accepting sends "1", the request's userCode, userType and groupId, and an empty intro.
        RemoteDataSource.getInstance().addFriend(this, newFriendEntity.userCode, "" + newFriendEntity.userType,
                "1", newFriendEntity.groupId, "", new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        RequestDialog.dismis();
                        String msg = InterfaceParsUtil.getMsg(response);
                        ToastUtils.showLong(msg);
                        if (InterfaceParsUtil.isFlag(response)) {
                            // On success the entry is updated in place to friendState 2 and
                            // redrawn without reloading. This works because the entity is the same
                            // object held in mNewFriendList.
                            newFriendEntity.friendState = 2;
                            mNewFriendAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        RequestDialog.dismis();
                        ToastUtils.showShort("网络异常");
                    }


                });
    }
}
