/*
 * Shows and manages the settings of one group chat, identified by three ids passed in the
 * launching intent. Each time the screen resumes, getGroupDetails fetches the group from the
 * server; a successful reply is stored in chatGroupDataBean, drawn by setViewData, scanned by
 * getRole for the current user's role, and fed to the member grid through selectMemberList. Click
 * handlers are attached only after the first successful load, so buttons do nothing before that.
 * Member taps, invitations, renaming and notice lists open other screens with the stored ids.
 * Quitting or dissolving the group goes through a confirm dialog, then a server call that closes
 * this screen on success.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.adapter.ChatRoomUserAdapter;
import cn.edu.zalvedor.axx.huanxin.domain.ChatGroupDetail;
import cn.edu.zalvedor.axx.huanxin.widget.ConfirmDialog;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊设置
 */

public class ChatRoomSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_group_name;
    private TextView buddy_category;
    private TextView tv_role;
    private TextView tv_role_name;
    private TextView tv_orgnization_title;
    private TextView tv_orgnization_name;
    private LinearLayout more_user;
    private TextView tv_group_member_count;
    private TextView tv_group_name_edit;
    private TextView tv_group_notice;
    private RelativeLayout noticItemRlla;
    private ImageView forward_icon;
    private RelativeLayout back_rlay;
    private Button rl_cancel_group;
    private Button rl_quit_group;
    private ChatRoomUserAdapter recyclerAdapter;
    /**
     * Last parsed server reply; null until the first successful load, and the null checks in
     * getRole, selectMemberList, the member tap and the notice link depend on that.
     */
    private ChatGroupDetail.DataBean chatGroupDataBean;
    /**
     * The three group ids come from the intent in onDataInit and are forwarded unchanged to every
     * request and child screen.
     */
    private String imGroupId;
    private String groupId;
    private String groupType;
    /**
     * Current user's role within the group, filled by getRole; it stays null, or keeps its earlier
     * value, when no member carries the owner tag.
     */
    private String role;

    @Override
    protected void onResume() {
        super.onResume();
        getGroupDetails();
    }

    @Override
    protected void onActionInit() {

    }

    @Override
    protected void onDataInit() {
        Intent intent = getIntent();
        imGroupId = intent.getStringExtra("imGroupId");
        groupId = intent.getStringExtra("groupId");
        groupType = intent.getStringExtra("groupType");
    }

    private void getGroupDetails() {
        // Nothing is requested unless all three intent extras were supplied, so a missing extra
        // leaves the screen blank with no message.
        if (imGroupId != null && groupId != null && groupType != null) {
            RequestDialog.show(ChatRoomSettingActivity.this);
            RemoteDataSource.getInstance().getGroupDetails(this, imGroupId, groupType, groupId, new VolleyHelper.OnResponseCallback() {
                @Override
                public void onResponse(String s) {
                    // The progress dialog opened before the request is closed in both callbacks,
                    // whatever the outcome.
                    RequestDialog.dismis();
                    // A reply whose flag is not set is dropped silently: the old data and views
                    // stay as they were.
                    if (InterfaceParsUtil.isFlag(s)) {
                        String data = InterfaceParsUtil.getData(s);
                        chatGroupDataBean = ParseUtils.jsonToObject(data, ChatGroupDetail.DataBean.class);
                        setViewData(chatGroupDataBean);
                        getRole(chatGroupDataBean);
                        // Relies on recyclerAdapter having been built by initRecycler during view
                        // setup; the list is rebuilt from the bean stored two lines earlier.
                        recyclerAdapter.setData(selectMemberList());
                    }
                }

                @Override
                public void onError(String s) {
                    RequestDialog.dismis();
                    ToastUtils.showShort("网络异常");
                }
            });
        }

    }

    /**
     * 获取当前用户的role
     *
     * @param dataBean
     */
    private void getRole(ChatGroupDetail.DataBean dataBean) {
        if (chatGroupDataBean != null) {
            // Searches the members of every section in turn.
            List<ChatGroupDetail.DataBean.MembersBean> members = dataBean.getMembers();
            label:
            for (ChatGroupDetail.DataBean.MembersBean membersBean : members) {
                List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> mailListGroupShowVoList = membersBean.getMailListGroupShowVoList();
                for (ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean mailListGroupShowVoListBean : mailListGroupShowVoList) {
                    if (mailListGroupShowVoListBean.getIsOwner() != null) {
                        // The first entry whose owner tag equals "我" is taken as the current user;
                        // the labeled break leaves both loops at once, so later matches are
                        // ignored.
                        if (mailListGroupShowVoListBean.getIsOwner().equals("我")) {
                            role = mailListGroupShowVoListBean.getRole();
                            break label;
                        }
                    }
                }
            }
        }

    }

    /**
     * Fills the header, the role and organization rows, the button visibility, the member count,
     * the name and the notice, then wires the click listeners.
     */
    private void setViewData(ChatGroupDetail.DataBean chatGroupDataBean) {
        if (chatGroupDataBean != null) {
            tv_group_name.setText(chatGroupDataBean.getGroupName());
            buddy_category.setVisibility(View.VISIBLE);
            // The group type from the reply must be non-null, since a String switch dereferences
            // it. Types 2 and 5 show the same course-group labels; any other value keeps the
            // category tag visible but leaves its text and the detail rows unchanged.
            switch (chatGroupDataBean.getGroupType()) {
                case "1":
                    buddy_category.setText(R.string.class_group);
                    buddy_category.setBackgroundResource(R.drawable.circle_tag_purple);
                    setGroupDetail(tv_role, "辅导员：", tv_orgnization_title, "学院：");
                    tv_role_name.setText(chatGroupDataBean.getInstructorName());
                    tv_orgnization_name.setText(chatGroupDataBean.getDeptName());
                    break;
                case "2":
                    buddy_category.setText(R.string.course_group);
                    buddy_category.setBackgroundResource(R.drawable.circle_tag_little_blue);
                    setGroupDetail(tv_role, "教师：", tv_orgnization_title, "学年学期：");
                    tv_role_name.setText(chatGroupDataBean.getCourseTeacherName());
                    tv_orgnization_name.setText(chatGroupDataBean.getYearItem());
                    break;
                case "3":
                    buddy_category.setText(R.string.department_group);
                    buddy_category.setBackgroundResource(R.drawable.circle_tag_blue);
                    setGroupDetail(tv_role, "组织负责人：", tv_orgnization_title, "部门：");
                    tv_role_name.setText(chatGroupDataBean.getOrganizationHeadName());
                    tv_orgnization_name.setText(chatGroupDataBean.getOrganizationHeadDept());
                    break;
                case "4":
                    buddy_category.setText(R.string.build_group);
                    buddy_category.setBackgroundResource(R.drawable.circle_tag_cyan);
                    setGroupDetail(tv_role, "创建人：", tv_orgnization_title, "创建时间：");
                    tv_role_name.setText(chatGroupDataBean.getCreateUserName());
                    tv_orgnization_name.setText(chatGroupDataBean.getCreateDate());
                    break;
                case "5":
                    buddy_category.setText(R.string.course_group);
                    buddy_category.setBackgroundResource(R.drawable.circle_tag_little_blue);
                    setGroupDetail(tv_role, "教师：", tv_orgnization_title, "学年学期：");
                    tv_role_name.setText(chatGroupDataBean.getCourseTeacherName());
                    tv_orgnization_name.setText(chatGroupDataBean.getYearItem());
                    break;
            }

            //是否可以注销
            rl_cancel_group.setVisibility(chatGroupDataBean.getRole().equals("1") ? View.VISIBLE : View.GONE);
            //是否可以退出
            rl_quit_group.setVisibility(groupType.equals("4") || groupType.equals("5") ? View.VISIBLE : View.GONE);

            //群成员个数
            int owner = chatGroupDataBean.getMembers().get(0).getMailListGroupShowVoList().size();
            // Counts the first member section plus the second if one exists; for example 3 + 20 is
            // added as integers before the empty string is appended, giving "23". The grid below
            // may show fewer, since it is capped at nine.
            int add_user = chatGroupDataBean.getMembers().size() > 1 ? chatGroupDataBean.getMembers().get(1).getMailListGroupShowVoList().size() : 0;
            tv_group_member_count.setText(owner + add_user + "");
            //群名称
            tv_group_name_edit.setText(chatGroupDataBean.getGroupName());
            //群公告
            //公告是否为空
            if (!TextUtils.isEmpty(chatGroupDataBean.getGroupNotice())) {
                tv_group_notice.setText(chatGroupDataBean.getGroupNotice());
            }

            //设置点击事件
            more_user.setOnClickListener(this);
            rl_quit_group.setOnClickListener(this);
            rl_cancel_group.setOnClickListener(this);
            noticItemRlla.setOnClickListener(this);
            back_rlay.setOnClickListener(this);
            tv_group_name_edit.setOnClickListener(this);
            tv_group_notice.setOnClickListener(this);

        }
    }

    /**
     * Only the two caption labels change here; the matching value rows are filled by the caller.
     */
    private void setGroupDetail(TextView tv_role, String role, TextView tv_orgnization_title, String departMent) {
        tv_role.setText(role);
        tv_orgnization_title.setText(departMent);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_chatroomsetting;
    }

    @Override
    protected void onViewInit() {
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        buddy_category = (TextView) findViewById(R.id.buddy_category);
        tv_role = (TextView) findViewById(R.id.tv_role);
        tv_role_name = (TextView) findViewById(R.id.tv_role_name);
        tv_orgnization_title = (TextView) findViewById(R.id.tv_orgnization_title);
        tv_orgnization_name = (TextView) findViewById(R.id.tv_orgnization_name);
        more_user = (LinearLayout) findViewById(R.id.more_user);
        rl_cancel_group = (Button) findViewById(R.id.rl_cancel_group);
        rl_quit_group = (Button) findViewById(R.id.rl_quit_group);
        tv_group_member_count = (TextView) findViewById(R.id.tv_group_member_count);
        tv_group_name_edit = (TextView) findViewById(R.id.tv_group_name_edit);
        tv_group_notice = (TextView) findViewById(R.id.tv_group_notice);
        noticItemRlla = (RelativeLayout) findViewById(R.id.noticItemRlla);
        forward_icon = (ImageView) findViewById(R.id.forward_icon);
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);

        initRecycler();
    }

    private void initRecycler() {
        //生成RecycleView
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Five columns per row.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(manager);
        // At this point chatGroupDataBean is normally still null, so the adapter starts with an
        // empty list until the first reply arrives.
        List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> memberList = selectMemberList();
        recyclerAdapter = new ChatRoomUserAdapter(memberList);
        recyclerView.setAdapter(recyclerAdapter);
        //点击监听
        recyclerAdapter.setOnItemClickListener(new ChatRoomUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rebuilds the list in the same order and with the same cap as the adapter's data,
                // so position maps to the tapped member as long as the bean has not changed since.
                List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> memberBean = selectMemberList();
                ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean data = memberBean.get(position);
                List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> memberList = new ArrayList<>();
                memberList.add(data);
                if (chatGroupDataBean != null) {
                    // The member's user type must be a numeric string for parseInt. The tapped
                    // member is sent as a one-element serialized list, together with both the
                    // current user's role and the member's own role.
                    GroupMemberDetailActivity.launch(ChatRoomSettingActivity.this, data.getUserCode(), Integer.parseInt(data.getUserType()), chatGroupDataBean.getGroupType(), groupId, chatGroupDataBean.getImGroupId(), ParseUtils.listToString(memberList), role, data.getRole());
                }
            }
        });

        recyclerAdapter.setOnAddClickListener(new ChatRoomUserAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(View view) {
                gotoInviteChatRoomUserActivity();
            }
        });
    }

    /**
     * 跳转到添加群成员界面
     */
    private void gotoInviteChatRoomUserActivity() {
        // Forwards the same three intent ids; the new members show up after onResume fetches
        // again.
        Intent intent = new Intent(this, InviteChatRoomUserActivity.class);
        intent.putExtra("groupType", groupType);
        intent.putExtra("imGroupId", imGroupId);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

    /**
     * 构造群成员list
     */
    private List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> selectMemberList() {
        List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> memberList = new ArrayList<>();
        if (chatGroupDataBean != null) {
            List<ChatGroupDetail.DataBean.MembersBean> members = chatGroupDataBean.getMembers();
            memberList.addAll(members.get(0).getMailListGroupShowVoList());
            if (members.size() > 1) {
                memberList.addAll(members.get(1).getMailListGroupShowVoList());
            }
        }
        if (memberList.size() > 9) {
            // subList returns a view backed by the combined list, which is local and not reused,
            // so the view is not affected afterwards.
            memberList = memberList.subList(0, 9);
        }
        return memberList;
    }

    private void gotoChatRoomNoticListActivity() {
        // Ignored until a reply has arrived, because the role passed along comes from getRole.
        if (chatGroupDataBean != null) {
            Intent intent = new Intent(ChatRoomSettingActivity.this, ChatRoomNoticeListActivity.class);
            intent.putExtra("role", role);
            intent.putExtra("groupId", groupId);
            intent.putExtra("imGroupId", imGroupId);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles every view registered in setViewData; none of these fire before the first
        // successful load because the listeners are attached there.
        switch (v.getId()) {
            case R.id.back_rlay:
                this.finish();
                break;
            case R.id.more_user:
                //查看用户列表
                Intent memberIntent = new Intent(ChatRoomSettingActivity.this, ChatRoomUserListActivity.class);
                memberIntent.putExtra("groupId", groupId);
                memberIntent.putExtra("groupType", groupType);
                memberIntent.putExtra("imGroupId", imGroupId);
                // Sends the fixed type "1" to the member list screen.
                memberIntent.putExtra("type", "1");
                startActivity(memberIntent);
                break;
            case R.id.noticItemRlla:
            // The notice row and the notice text both lead to the same list.
            case R.id.tv_group_notice:
                //进入群公告列表
                gotoChatRoomNoticListActivity();
                break;
            //更改群名称
            case R.id.tv_group_name_edit:
                //跳转到修改群聊名称
                Intent intent = new Intent(ChatRoomSettingActivity.this, UpdateGroupNameActivity.class);
                intent.putExtra("groupId", groupId);
                // Takes type, IM id, name and role from the stored reply rather than from the
                // intent; this branch only runs after a load has set chatGroupDataBean.
                intent.putExtra("groupType", chatGroupDataBean.getGroupType());
                intent.putExtra("imGroupId", chatGroupDataBean.getImGroupId());
                intent.putExtra("groupName", chatGroupDataBean.getGroupName());
                intent.putExtra("role", chatGroupDataBean.getRole());
                startActivity(intent);
                break;
            //退出
            case R.id.rl_quit_group:
                //退群
                handleQuitChatRoom();
                break;
            //注销
            case R.id.rl_cancel_group:
                handleDeleteChatRoom();
                break;

        }
    }

    private void handleDeleteChatRoom() {
        // Only the right-hand button dissolves the group; the left-hand handler does nothing.
        ConfirmDialog confirm = ConfirmDialog.newInstance(R.string.confirm_delete_chatroom);
        confirm.setRightText("解散");
        confirm.setOnClickListener(new ConfirmDialog.OnClickListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                deleteGroupChat();
            }
        });
        // The tag names this dialog in the fragment manager, separately from the quit dialog.
        confirm.show(getSupportFragmentManager(), "delete_chatroom");
    }

    private void handleQuitChatRoom() {
        // Same pattern as the dissolve dialog, keeping the dialog's default right-hand text.
        ConfirmDialog confirm = ConfirmDialog.newInstance(R.string.confirm_quit_chatroom);
        confirm.setOnClickListener(new ConfirmDialog.OnClickListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                quitGroupChat();
            }
        });
        confirm.show(getSupportFragmentManager(), "quit_chatroom");
    }

    //注销群聊
    private void deleteGroupChat() {
        RequestDialog.show(ChatRoomSettingActivity.this);
        RemoteDataSource.getInstance().deleteGroupChat(this, groupType, groupId, imGroupId, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                RequestDialog.dismis();
                // The server message is shown whether the call succeeded or failed, so the user
                // always sees the reply text.
                String msg = InterfaceParsUtil.getMsg(s);
                cn.edu.zalvedor.axx.huanxin.util.ToastUtils.showLongToast(ChatRoomSettingActivity.this, msg);
                if (InterfaceParsUtil.isFlag(s)) {
                    // On success the screen returns result code 10 to its caller and closes; on
                    // failure it stays open.
                    setResult(10);
                    finish();
                }
            }

            @Override
            public void onError(String s) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }

    //退出群聊
    private void quitGroupChat() {
        RequestDialog.show(ChatRoomSettingActivity.this);
        // Same request arguments as the dissolve call, sent to the exit endpoint instead.
        RemoteDataSource.getInstance().exitGroupChat(this, groupType, groupId, imGroupId, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                RequestDialog.dismis();
                String msg = InterfaceParsUtil.getMsg(s);
                cn.edu.zalvedor.axx.huanxin.util.ToastUtils.showLongToast(ChatRoomSettingActivity.this, msg);
                if (InterfaceParsUtil.isFlag(s)) {
                    // Returns the same result code 10 as dissolving, so the caller gets the same
                    // code from either path.
                    setResult(10);
                    finish();
                }
            }

            @Override
            public void onError(String s) {
                RequestDialog.dismis();
                // Network failures only show a short message; the screen and its data stay
                // unchanged.
                ToastUtils.showShort("网络异常");
            }
        });
    }
}
