/*
 * Shows the members of one chat group in an expandable list split into sections, filters them by
 * the text typed in the search box, and shows a bottom menu to invite or remove members when the
 * current user's role is not "3". The group identifiers arrive as intent extras in onActionInit.
 * queryMembers fetches the member list into dataBean, takes role from the current user's own entry
 * and rebuilds the list through refershListView. groupList and childList are the same list objects
 * the adapter was built with, so each refresh clears and refills them in place. onViewInit has to
 * run before onDataInit, because initChatRoomData hands mExpandListView to the adapter.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.adapter.ChatRoomUserListAdapter;
import cn.edu.zalvedor.axx.huanxin.domain.ChatGroupDetail;
import cn.edu.zalvedor.axx.huanxin.domain.ChatGroupDetail.DataBean.MembersBean;
import cn.edu.zalvedor.axx.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.axx.huanxin.widget.SearchView2;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChatRoomUserListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ChatRoomUserListActivity.class.getSimpleName();
    private ExpandableListView mExpandListView;
    private ChatRoomUserListAdapter mExpandAdapter;
    /**
     * Section titles; index i names the section whose rows are childList.get(i).
     */
    private List<String> groupList = new ArrayList<>();
    /**
     * Rows for each section, kept index-aligned with groupList by refershListView.
     */
    private List<List<MembersBean.MailListGroupShowVoListBean>> childList = new ArrayList<>();
    private SearchView2 mSearchView;
    private ImageView right_iv;
    private PopupWindow popupWindow;
    private View contentView;
    private View cover;
    private String groupId;   //群号
    private String groupType;
    private String imGroupId; //环信群号
    private String type;
    /**
     * Latest parsed member data. It starts empty so refershListView can run before the first
     * response arrives.
     */
    private List<ChatGroupDetail.DataBean.MembersBean> dataBean = new ArrayList<>();
    /**
     * The current user's role in this group. It stays "3" until setRightView finds the user's own
     * entry, and every row tap passes it to GroupMemberDetailActivity.
     */
    private String role = "3";

    @Override
    protected void onActionInit() {
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        imGroupId = getIntent().getStringExtra("imGroupId");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onDataInit() {
        // The refershListView call below clears these labels, so the section titles shown come
        // from the keys that ImDataCache.searchChatroomUserList returns.
        groupList.add("群主和管理员");
        groupList.add("成员");
        // Builds the adapter first, because both refershListView below and the queryMembers
        // response call into mExpandAdapter.
        initChatRoomData();
        queryMembers();
        // Draws the list at once with an empty filter, before the network response replaces
        // dataBean.
        refershListView("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again whenever the screen returns to the foreground, so changes made while
        // another screen was on top are picked up.
        queryMembers();
    }

    private void queryMembers() {
        // Both callbacks below dismiss the progress dialog.
        RequestDialog.show(this);
        RemoteDataSource.getInstance().queryMembers(this, groupType, groupId, "1", new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                if (InterfaceParsUtil.isFlag(response)) {
                    String data = InterfaceParsUtil.getData(response);
                    // Replaces the whole member list. When the flag check fails, nothing changes
                    // and the previous data stays on screen.
                    dataBean = ParseUtils.jsonToList(data, ChatGroupDetail.DataBean.MembersBean.class);
                    setRightView(dataBean);
                    // Applies the text currently typed again, so a refresh keeps the user's
                    // search.
                    refershListView(mSearchView.getText().toString());
                }
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }

    /**
     * Scans the member entries for the one whose isOwner is "我", copies its role, and shows the
     * more icon for any role other than "3". The labelled break stops both loops at the first
     * match. If no entry matches, role and the icon keep their previous state.
     */
    private void setRightView(List<ChatGroupDetail.DataBean.MembersBean> dataBean) {
        outer:
        for (ChatGroupDetail.DataBean.MembersBean membersBean : dataBean) {
            List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> mailListGroupShowVoList = membersBean.getMailListGroupShowVoList();
            for (ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean mailListGroupShowVoListBean : mailListGroupShowVoList) {
                if (mailListGroupShowVoListBean.getIsOwner() != null) {
                    if (mailListGroupShowVoListBean.getIsOwner().equals("我")) {
                        role = mailListGroupShowVoListBean.getRole();
                        if (role.equals("3")) {
                            right_iv.setVisibility(View.GONE);//成员身份界面更多图标消失
                        } else {
                            right_iv.setVisibility(View.VISIBLE);
                        }
                        break outer;
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_chatroomuserlist;
    }

    @Override
    protected void onViewInit() {
        mSearchView = (SearchView2) findViewById(R.id.search);
        cover = findViewById(R.id.v_cover);
        findViewById(R.id.back_rlay).setOnClickListener(this);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        right_iv.setOnClickListener(this);
        mExpandListView = (ExpandableListView) findViewById(R.id.sectionList);
        // Each edit filters the full dataBean again; afterTextChanged is the only hook that does
        // anything.
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refershListView(mSearchView.getText().toString());
            }
        });
        initPopWindow();
    }

    private void initChatRoomData() {
        mExpandAdapter = new ChatRoomUserListAdapter(this, mExpandListView, groupList, childList);
        mExpandAdapter.setOnChildClick(new ChatRoomUserListAdapter.ChildItemClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                // Integer.parseInt throws on a non-numeric userType. The catch prints the stack
                // trace, and no screen opens.
                try {
                    MembersBean.MailListGroupShowVoListBean bean = childList.get(groupPosition).get(childPosition);
                    // Wraps the tapped member in a one-element list so that
                    // ParseUtils.listToString can serialize it for the detail screen.
                    List<MembersBean.MailListGroupShowVoListBean> memberList = new ArrayList<>();
                    memberList.add(bean);
                    // Passes the viewer's role and the tapped member's role as two separate
                    // arguments.
                    GroupMemberDetailActivity.launch(ChatRoomUserListActivity.this, bean.getUserCode(),
                            Integer.parseInt(bean.getUserType()), groupType, groupId, imGroupId,
                            ParseUtils.listToString(memberList), role, bean.getRole());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mExpandListView.setAdapter(mExpandAdapter);
        // Passing null removes the default expand indicator.
        mExpandListView.setGroupIndicator(null);
        mExpandAdapter.notifyDataSetChanged();
    }

    private void refershListView(String text) {
        groupList.clear();
        childList.clear();
        // The result is a LinkedHashMap, so iterating its keys keeps the section order that
        // searchChatroomUserList chose. For example, keys A and B give groupList [A, B] and
        // childList [rows of A, rows of B].
        LinkedHashMap<String, List<MembersBean.MailListGroupShowVoListBean>> map = ImDataCache.searchChatroomUserList(text, dataBean);
        for (String key : map.keySet()) {
            groupList.add(key);
            childList.add(map.get(key));
        }
        // The adapter gets the same filter text for highlighting. The first render passes an empty
        // string.
        mExpandAdapter.setHighlightText(text);
        mExpandAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rlay:
                finish();
                break;
            case R.id.right_iv:
                showPopWindow();
                break;
            // Cancel closes the menu, hides the dimming cover and gives focus back to the search
            // box, which showPopWindow had made unfocusable.
            case R.id.tv_cancel://取消
                popupWindow.dismiss();
                cover.setVisibility(View.GONE);
                mSearchView.setFocusable(true);
                mSearchView.setFocusableInTouchMode(true);
                mSearchView.requestFocus();
                mSearchView.findFocus();
                break;
            case R.id.tv_invite_new_member://邀请新成员加入群聊
                // Only these three menu cases hide the cover, so each action hides it before
                // leaving.
                cover.setVisibility(View.GONE);
                popupWindow.dismiss();
                gotoInviteChatRoomUserActivity();
                break;
            case R.id.tv_remove_members://移除成员
                cover.setVisibility(View.GONE);
                popupWindow.dismiss();
                gotoRemoveChatRoomUserActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Passes on the three identifiers this screen received; the remove screen below gets the same
     * set.
     */
    private void gotoInviteChatRoomUserActivity() {
        Intent intent = new Intent(ChatRoomUserListActivity.this, InviteChatRoomUserActivity.class);
        intent.putExtra("groupType", groupType);
        intent.putExtra("imGroupId", imGroupId);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

    private void gotoRemoveChatRoomUserActivity() {
        Intent intent = new Intent(ChatRoomUserListActivity.this, RemoveChatRoomUserActivity.class);
        intent.putExtra("groupType", groupType);
        intent.putExtra("imGroupId", imGroupId);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

    /**
     * Shows the cover behind the menu and makes the search box unfocusable while the menu is up.
     * The cancel case undoes both.
     */
    private void showPopWindow() {
        cover.setVisibility(View.VISIBLE);
        mSearchView.setFocusable(false);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Built once in onViewInit and reused by every showPopWindow call. Its three items use this
     * activity as their click listener and are handled in onClick. The later setFocusable(false)
     * overrides the earlier true, so the popup ends up not focusable.
     */
    private void initPopWindow() {//弹出menu
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_bottom, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_invite_new_member).setOnClickListener(this);
        contentView.findViewById(R.id.tv_remove_members).setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

}
