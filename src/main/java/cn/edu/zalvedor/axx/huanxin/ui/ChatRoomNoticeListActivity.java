/*
 * Lists the notices of one group and links to their details and to the create page. onDataInit
 * reads groupId, role and imGroupId from the intent, hides both create controls for role "3" and
 * binds the adapter to mNoticeEntityList. Every onResume reloads the list from the server, so a
 * notice created or deleted on another page shows up on return. A placeholder replaces the list
 * when there are no notices.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.adapter.ChatRoomNoticeAdapter;
import cn.edu.zalvedor.axx.huanxin.domain.GroupNoticeEntity;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 聊天室公告查看页面
 */
public class ChatRoomNoticeListActivity extends KickOutActivity implements View.OnClickListener {

    private RelativeLayout back_rlay;
    private ImageView right_iv;
    private TextView midTitle_tv;
    private LinearLayout listContainer_llay;
    private LinearLayout noMsgContainer_llay;

    private RecyclerView mRecyclerView;
    private ChatRoomNoticeAdapter chatRoomNoticeAdapter;

    /**
     * The adapter holds this exact list instance, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<GroupNoticeEntity> mNoticeEntityList = new ArrayList<>();

    /**
     * groupId is used for the server calls, while imGroupId is only forwarded to the create page
     * for the IM SDK.
     */
    private String groupId;
    private String imGroupId;
    private String role;

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_chatroom_nounlist;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        midTitle_tv = (TextView) findViewById(R.id.midTitle_tv);
        listContainer_llay = (LinearLayout) findViewById(R.id.listContainer_rlay);
        noMsgContainer_llay = (LinearLayout) findViewById(R.id.noMsgContainer_llay);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        midTitle_tv.setText("群公告");
    }

    @Override
    protected void onActionInit() {
        super.onActionInit();
        back_rlay.setOnClickListener(this);
        right_iv.setOnClickListener(this);
        findViewById(R.id.createNotice_btn).setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        super.onDataInit();
        groupId = getIntent().getStringExtra("groupId");
        role = getIntent().getStringExtra("role");
        // With no role given, the page acts as role "3" and hides creation, as the detail page
        // does for deletion.
        if (TextUtils.isEmpty(role)) {
            role = "3";
        }

        imGroupId = getIntent().getStringExtra("imGroupId");

        //只有管理员或群主才可以新增或删除公告
        if (role.equals("3")) {
            right_iv.setVisibility(View.GONE);
            findViewById(R.id.createNotice_btn).setVisibility(View.GONE);
        }

        // The adapter must exist before any load completes, because noticeResultRefresh calls
        // notifyDataSetChanged on it.
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, and shows the loading dialog each time.
        loadGroupNoticeList();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        //加载adapter适配器
        chatRoomNoticeAdapter = new ChatRoomNoticeAdapter(mNoticeEntityList);
        mRecyclerView.setAdapter(chatRoomNoticeAdapter);
        chatRoomNoticeAdapter.setOnItemClickListener(new ChatRoomNoticeAdapter.OnItemClickListener() {
            //跳转到公告详情界面
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mNoticeEntityList, the same list the adapter draws.
                String id = mNoticeEntityList.get(position).getId();
                Intent noticeDetailIntent = new Intent(ChatRoomNoticeListActivity.this,
                        ChatRoomNoticeDetailActivity.class);
                // Forwards the role so the detail page applies the same rule for showing delete.
                noticeDetailIntent.putExtra("role", role);
                noticeDetailIntent.putExtra("id", id);
                ChatRoomNoticeListActivity.this.startActivity(noticeDetailIntent);
            }
        });
    }

    private void loadGroupNoticeList() {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().listGroupNotice(this, groupId, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                // A failed flag leaves the current list and its visibility unchanged, with no
                // message.
                if (InterfaceParsUtil.isFlag(response)) {
                    try {
                        // A missing data field becomes "", and any parse exception is caught and
                        // printed, so the previous list stays on screen.
                        String array = new JSONObject(response).optString("data", "");
                        List<GroupNoticeEntity> notList = ParseUtils.jsonToList(array,
                                GroupNoticeEntity.class);
                        mNoticeEntityList.clear();
                        mNoticeEntityList.addAll(notList);

                        noticeResultRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String e) {
                RequestDialog.dismis();
                com.iflytek.core.utils.ToastUtils.showShort("网络异常");
            }
        });
    }

    private void gotoChatRoomNoticCreateActivity() {
        Intent createNoticeIntent = new Intent(ChatRoomNoticeListActivity.this,
                ChatRoomNoticeCreateActivity.class);
        createNoticeIntent.putExtra("groupId", groupId);
        createNoticeIntent.putExtra("imGroupId", imGroupId);
        startActivity(createNoticeIntent);
    }

    private void noticeResultRefresh() {
        // An empty list, for example zero notices returned, shows the placeholder and hides the
        // list container.
        if (mNoticeEntityList == null || mNoticeEntityList.size() == 0) {
            noMsgContainer_llay.setVisibility(View.VISIBLE);
            listContainer_llay.setVisibility(View.GONE);
        } else {
            noMsgContainer_llay.setVisibility(View.GONE);
            listContainer_llay.setVisibility(View.VISIBLE);
        }

        chatRoomNoticeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_rlay:
                finish();
                break;
            // The right icon and the create button open the same page, and both are hidden for
            // role "3".
            case R.id.right_iv:
                gotoChatRoomNoticCreateActivity();
                break;
            case R.id.createNotice_btn:
                gotoChatRoomNoticCreateActivity();
                break;
            default:
                break;
        }
    }
}
