/*
 * Shows a contact's detail screen and lets the viewer act on that contact, either as a friend
 * (move to another friend group, create a group, delete) or as a member of a chat group (remove,
 * grant or revoke administrator). The static launch methods pass identifiers as Intent extras and
 * set the shared isFromGroup flag. initData copies the extras into fields, and onStart fetches the
 * detail from the server; setView uses the reply to choose which panels and controls appear.
 * Clicks go through the single onClick dispatcher into methods that each show a progress dialog,
 * send one request through RemoteDataSource and update fields, views and the group adapter in the
 * callback. The friend-group panel and the detail panel swap visibility, and a back press closes
 * the group panel before it leaves the screen.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.app.Activity;
import android.content.Context;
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
import cn.edu.zalvedor.axx.huanxin.adapter.ChangeGroupAdapter;
import cn.edu.zalvedor.axx.huanxin.domain.MyGroupEntity;
import cn.edu.zalvedor.axx.huanxin.domain.UserSettingEntity;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.util.ToastUtils;
import cn.edu.zalvedor.axx.huanxin.widget.ConfirmDialog;
import cn.edu.zalvedor.axx.huanxin.widget.CustomPop;
import cn.edu.zalvedor.axx.huanxin.widget.ImageCircleView;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * userSetting负责处理好友列表中个人信息显示问题
 */

public class UserSettingActivity extends KickOutActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared by the launch methods and initData; JID carries the user code that
     * the detail, delete, move and administrator requests are keyed on.
     */
    private static final String JID = "key_jid";
    private static final String GROUP_TYPE = "group_type";
    private static final String GROUP_ID = "group_id";
    private static final String IMGROUP_ID = "im_group_id";
    private static final String MEMBER_INFO = "member_info";
    private static final String MEMBER_ROLE = "member_role";
    private static final String ROLE = "role";
    /**
     * Key of the result extra that carries the contact's display name back to the caller.
     */
    private static final String PARTICIPANT_NAME_UPDATE = "key_name_update";

    //来自好友的详情
    private static final String NEWFRIEND_TYPE="new_friend_type";    //是好友
    private static final String BELONG_GROUP="friend_belong_group";        //所属分组
    private static final String BELONG_GROUP_CODE ="friend_belong_group_code";        //所属分组代码


    /**
     * Static, so it is shared by all instances and holds whatever the last launch method set;
     * setView reads it to decide whether the group role rules run.
     */
    private static boolean isFromGroup;

    private static final String TAG = UserSettingActivity.class.getSimpleName();

    private String mUserCode;
    private String mGroupType;
    private String mGroupId;
    private String mImGroupId;
    private String mMemberInfo;
    private String mRole;
    private String mMemberRole;
    private int mNewFriendType;
    /**
     * Name and id of the friend group the user currently belongs to; both come from the detail
     * reply and are replaced after a successful move or group creation, and belongGroupCode is
     * sent as the source group in both of those requests.
     */
    private String belongGroupName;
    private String belongGroupCode;


    private ImageCircleView userPhoto;
    private TextView userName;
    private TextView userNickName;
    private TextView user_classify;     //用户好友分类


    /**
     * 是好友
     */
    private LinearLayout layoutFriend;


    /**
     * 是群组
     */
    private LinearLayout layoutGroup;




    private View btnDeleteFriend; //删除好友按钮

    private View btnRemoveGroup; //移出群组按钮



    /**
     * 只用于好友显示的
     */
    private LinearLayout changeGroupRoot_llay;  //移动分组显示layout
    private RelativeLayout friendDetailRoot_rlay;   //根节点
    private RelativeLayout back_rlay;    //左上角返回
    private LinearLayout onlyFriendShow_rlay;
    private RelativeLayout cBack_rlay;
    private RelativeLayout moveToNewGroup_rlay;
    private RecyclerView showGroup_rv;
    private ChangeGroupAdapter mChangeAdapter;


    //群组数据
    private String add2NewGroupName;
    private String add2NewGroupCode;
    /**
     * Kept index-aligned with mGroupList, so that position i in the adapter's names is entity i
     * here; mChangeListener relies on this to turn a list position into a group id.
     */
    private List<MyGroupEntity> mGroupEntityList = new ArrayList<>();// 所有分组
    private List<String> mGroupList = new ArrayList<>();

    //设置管理员
    private LinearLayout ll_set_manager;
    private ImageView mSwitch;

    /**
     * Local mirror of the administrator switch; it is flipped before the request is sent and
     * restored by revertAdministrator when the request fails.
     */
    private boolean isManager = false;
    private boolean isFriend = false;
    private boolean isGroupFriend = false;
    private UserSettingEntity mUserSettingEntity;


    /**
     * Group-member entry point: sets isFromGroup before the activity starts, so setView applies
     * the role rules. The Context is cast to Activity to start for a result with request code 0,
     * so it must be an Activity.
     */
    public static void launch(Context activity, String userCode, String groupType, String groupId, String imGroupId, String memberInfo, String role, String memberRole) {
        isFromGroup = true;
        final Intent intent = new Intent(activity, UserSettingActivity.class);
        intent.putExtra(JID, userCode);
        intent.putExtra(GROUP_TYPE, groupType);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra(IMGROUP_ID, imGroupId);
        intent.putExtra(MEMBER_INFO, memberInfo);
        intent.putExtra(ROLE, role);
        intent.putExtra(MEMBER_ROLE, memberRole);
        ((Activity) activity).startActivityForResult(intent, 0);
    }

    //没有群组直接从好友列表进入详情
    public static void launch(Context activity, String userCode){
        // Friend-list entry point: only the user code is passed, so the group extras read in
        // initData come back null and setView skips the role logic.
        isFromGroup=false;
        final Intent intent = new Intent(activity, UserSettingActivity.class);
        intent.putExtra(JID, userCode);
        ((Activity) activity).startActivityForResult(intent, 0);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_user_setting;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        initView();
    }

    @Override
    protected void onDataInit() {
        super.onDataInit();
        initData();
    }

    private void initData() {
        final Intent intent = getIntent();
        // Without an Intent there is no user code to query, so the screen closes.
        if (intent == null) {
            finish();
        } else {
            mUserCode = intent.getStringExtra(JID);
            mGroupType = intent.getStringExtra(GROUP_TYPE);
            mGroupId = intent.getStringExtra(GROUP_ID);
            mImGroupId = intent.getStringExtra(IMGROUP_ID);
            mMemberInfo = intent.getStringExtra(MEMBER_INFO);
            mRole = intent.getStringExtra(ROLE);
            mMemberRole = intent.getStringExtra(MEMBER_ROLE);
            // Falls back to 1 when the extra is absent, which is the case for both launch methods.
            mNewFriendType=intent.getIntExtra(NEWFRIEND_TYPE,1);
            belongGroupName=intent.getStringExtra(BELONG_GROUP);
            // Placeholder label used until setView replaces it with the group name from the
            // server.
            if (StringUtils.isEmpty(belongGroupName)){
                belongGroupName="我的好友";
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning to this screen reloads the
        // detail and applies setView again.
        querySetDetail(mUserCode);
    }

    private void registerView() {
        userPhoto = (ImageCircleView) findViewById(R.id.user_photo);
        userName = (TextView) findViewById(R.id.user_name);
        userNickName = (TextView) findViewById(R.id.user_nick);
        user_classify=(TextView) findViewById(R.id.user_classify);

        layoutFriend = (LinearLayout) findViewById(R.id.ll_is_friend);
        layoutGroup = (LinearLayout) findViewById(R.id.ll_is_group);

        ll_set_manager = (LinearLayout) findViewById(R.id.ll_set_manager);
        mSwitch = (ImageView) findViewById(R.id.sw_set_manager);

        btnDeleteFriend = findViewById(R.id.btn_delete_friend);
        btnRemoveGroup = findViewById(R.id.btn_remove_group);

        onlyFriendShow_rlay=(LinearLayout) findViewById(R.id.onlyFriendShow_rlay);
        changeGroupRoot_llay=(LinearLayout) findViewById(R.id.changeGroupRoot_llay);
        back_rlay=(RelativeLayout) findViewById(R.id.back_rlay);
        cBack_rlay=(RelativeLayout) findViewById(R.id.cBack_rlay);
        moveToNewGroup_rlay=(RelativeLayout) findViewById(R.id.moveToNewGroup_rlay);
        showGroup_rv= (RecyclerView) findViewById(R.id.showGroup_rv);
        friendDetailRoot_rlay=(RelativeLayout) findViewById(R.id.friendDetailRoot_rlay);

        userPhoto.setOnClickListener(this);
        btnDeleteFriend.setOnClickListener(this);
        btnRemoveGroup.setOnClickListener(this);
        back_rlay.setOnClickListener(this);
        cBack_rlay.setOnClickListener(this);
        moveToNewGroup_rlay.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        onlyFriendShow_rlay.setOnClickListener(this);
    }

    private void setAdministrator(final boolean isChecked) {
        // The request carries "1" to grant administrator and "0" to revoke it.
        final String flag = isChecked ? "1" : "0";
        RemoteDataSource.getInstance().setAdministrators(
                this, mUserCode, mGroupType, mGroupId, mImGroupId, flag,
                new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        // A reply whose flag is not set counts as a failure and rolls the switch
                        // back, just like a network error.
                        if (InterfaceParsUtil.isFlag(response)) {
                            ToastUtils.showShortToast(UserSettingActivity.this, "设置成功");
                        } else {
                            ToastUtils.showShortToast(UserSettingActivity.this, "设置失败");
                            revertAdministrator(isChecked);
                        }
                    }

                    @Override
                    public void onError(String error) {

                        ToastUtils.showShortToast(UserSettingActivity.this, "设置失败");
                        // On a failed request the icon and flag are set back to the previous state.
                        revertAdministrator(isChecked);

                    }
                });
    }

    private void revertAdministrator(boolean isChecked) {
        // isChecked is the value that was requested, so the earlier state is its negation; for
        // example, a failed request for true sets isManager to false and shows the closed toggle.
        isManager = !isChecked;
        mSwitch.setImageResource(isManager ? R.drawable.toggle_open : R.drawable.toggle_close);
    }

    private void initView() {

        registerView();

        // Vertical list of group names for the group-change panel; the adapter gets mGroupList,
        // which handleFriendChangeGroup later refills in place.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        showGroup_rv.setLayoutManager(linearLayoutManager);
        mChangeAdapter=new ChangeGroupAdapter(this,mGroupList,mChangeListener);
        showGroup_rv.setAdapter(mChangeAdapter);
    }

    private void showFriendInfo() {
        onlyFriendShow_rlay.setVisibility(View.VISIBLE);
        layoutFriend.setVisibility(View.VISIBLE);
    }


    private void showGroupInfo() {
        layoutGroup.setVisibility(View.VISIBLE);
    }

    private void handleRemoveGroup(final String newGroupId,final String newGroupName) {
        RequestDialog.show(this);
        // Moves the user from the current group belongGroupCode to newGroupId; the server message
        // is always toasted, but local state changes only when the reply's flag reports success.
        RemoteDataSource.getInstance().removeMyGroup(this, mUserCode, belongGroupCode, newGroupId, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                String msg = InterfaceParsUtil.getMsg(response);
                ToastUtils.showLongToast(UserSettingActivity.this, msg);
                if (InterfaceParsUtil.isFlag(response)) {
                    //执行成功
                    belongGroupName=newGroupName;
                    belongGroupCode=newGroupId;
                    user_classify.setText(belongGroupName);
                    mChangeAdapter.setBelongGroupName(belongGroupName);
                    mChangeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                com.iflytek.core.utils.ToastUtils.showShort("网络异常");
            }
        });
    }

    /**
     * 删除好友处理
     */
    private void handleDeleteFriend() {
        // Asks for confirmation first; only the right button sends the delete, and the left
        // button's handler does nothing.
        ConfirmDialog confirm = ConfirmDialog.newInstance(R.string.confirm_delete_friend);
        confirm.setOnClickListener(new ConfirmDialog.OnClickListener() {

            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                RequestDialog.show(UserSettingActivity.this);
                RemoteDataSource.getInstance().deleteFriend(UserSettingActivity.this, mUserCode, new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        RequestDialog.dismis();
                        String msg = InterfaceParsUtil.getMsg(response);
                        ToastUtils.showLongToast(UserSettingActivity.this, msg);
                        if (InterfaceParsUtil.isFlag(response)) {
                            // Result code 11 marks a deletion, distinct from 10 for group removal
                            // and RESULT_OK for a normal back press.
                            setResult(11);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        RequestDialog.dismis();
                        com.iflytek.core.utils.ToastUtils.showShort("网络异常");
                    }
                });
            }
        });
        confirm.show(getSupportFragmentManager(), "delete_friend");
    }

    /**
     * 该方法是将view隐藏，然后在弹出
     */

    private void handleFriendChangeGroup(){
        // The panels switch before the request, so the list shows its previous content, which is
        // empty on the first open, until the reply arrives.
        changeGroupRoot_llay.setVisibility(View.VISIBLE);
        friendDetailRoot_rlay.setVisibility(View.GONE);
        RequestDialog.show(this);
        RemoteDataSource.getInstance().myGroupList(this, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                if (InterfaceParsUtil.isFlag(response)){
                    try {
                        JSONObject jb = new JSONObject(response);
                        String data = jb.optString("data", "");
                        List<MyGroupEntity> parsed = ParseUtils.jsonToList(data, MyGroupEntity.class);
                        // A null parse keeps the old list. Otherwise the names are rebuilt in the
                        // same order as the entities, and the existing list object is cleared and
                        // refilled rather than replaced.
                        if (parsed != null) {
                            mGroupEntityList = parsed;
                            mGroupList.clear();
                            //更新群组列表
                            for (MyGroupEntity bean : mGroupEntityList) {
                                mGroupList.add(bean.getGroupName());
                            }
                            mChangeAdapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        // Parse failures are only printed; the list keeps its previous content and
                        // no message is shown.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                com.iflytek.core.utils.ToastUtils.showShort("网络异常");
            }
        });

    }

    /**
     * 设置页面内容
     *
     * @param userDetailEntity
     */
    public void setView(UserSettingEntity userDetailEntity) {
        if (userDetailEntity != null) {
            if (isFromGroup) {
                // Depends on the group launch having supplied both role strings, since equals is
                // called on them. A member role of "2" turns isManager and the switch icon on; any
                // other value turns them off.
                isManager = mMemberRole.equals("2") ? true : false;
                if (isManager) {
                    mSwitch.setImageResource(R.drawable.toggle_open);
                } else {
                    mSwitch.setImageResource(R.drawable.toggle_close);
                }
                // The remove-from-group button appears only when the viewer's role is not "3" and
                // the member's role is "3".
                if (!mRole.equals("3")) {
                    if (mMemberRole.equals("3")) {
                        showGroupInfo();
                    }
                }
                // The administrator row shows for viewer role "1", and for role "2" unless the
                // member's role is "1"; otherwise it is hidden. For example, role "2" with member
                // role "3" shows both the remove button and this row.
                if (mRole.equals("1")) {
                    ll_set_manager.setVisibility(View.VISIBLE);
                } else if (mRole.equals("2")) {
                    if (!mMemberRole.equals("1")) {
                        ll_set_manager.setVisibility(View.VISIBLE);
                    } else {
                        ll_set_manager.setVisibility(View.GONE);
                    }
                } else {
                    ll_set_manager.setVisibility(View.GONE);
                }
            }
            // Replaces the placeholder set in initData, so later move and create requests use the
            // server's group id as their source.
            belongGroupName=userDetailEntity.getGroupName();
            belongGroupCode=userDetailEntity.getGroupId();
            mChangeAdapter.setBelongGroupName(belongGroupName);
            // The avatar path from getTx is turned into a loadable URI by NonTextUtils before
            // ImageLoader fetches it into the circular view.
            ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(userDetailEntity.getTx()), userPhoto);
            userName.setText(userDetailEntity.getName() == null ? "" : userDetailEntity.getName());
            // The nickname gets the from_nick prefix and is left blank when there is none; a null
            // name is also shown as blank.
            userNickName.setText(TextUtils.isEmpty(userDetailEntity.getNc()) ? "" : getString(R.string.from_nick) + userDetailEntity.getNc());
            user_classify.setText(userDetailEntity.getGroupName());
            // A newFriend value of "0" marks an existing friend and reveals the friend panels; the
            // code shown only ever makes them visible.
            isFriend = userDetailEntity.getNewFriend().equals("0") ? true : false;
            if (isFriend) {
                showFriendInfo();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the group-change panel is open, back closes it and restores the detail panel
        // instead of leaving the screen.
        if(changeGroupRoot_llay.getVisibility()==View.VISIBLE){
            changeGroupRoot_llay.setVisibility(View.GONE);
            friendDetailRoot_rlay.setVisibility(View.VISIBLE);
        }
        else {
            // The result is set before super.onBackPressed, so the display name is in place when
            // the activity finishes.
            setActivityResult();
            super.onBackPressed();
        }
    }

    private void gotoChatActivity(String userId) {
        Intent intent = new Intent(this, ChatActivity.class);
        // Passes the user code under the "userId" extra.
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both back areas go through onBackPressed, so the rule that closes the panel first
        // applies to them as well.
        if (id == R.id.back_rlay || id == R.id.cBack_rlay) {    //左上角 / 右上角
            onBackPressed();
        } else if (id == R.id.user_isblack) {//黑名单
        } else if (id == R.id.btn_send_msg) {
            gotoChatActivity(mUserCode);
            // Closes this screen after opening the chat, so backing out of the chat does not
            // return here.
            finish();
        } else if (id == R.id.user_photo) {
        } else if (id == R.id.userBelongGroup_llay) {//点击切换分组
            friendDetailRoot_rlay.setVisibility(View.GONE);
            changeGroupRoot_llay.setVisibility(View.VISIBLE);
        } else if (id == R.id.moveToNewGroup_rlay) {
            // Opens a name input anchored to moveToNewGroup_rlay. The name is rejected when it is
            // empty or equal to one already in mGroupList; otherwise a request creates the group
            // and moves the friend into it.
            CustomPop.showAddGroupPop(mContext,moveToNewGroup_rlay, new CustomPop.AddGroupListener() {
                @Override
                public void addGroup(String groupName) {
                    //检查一下名字是否合法
                    if (TextUtils.isEmpty(groupName)) {
                        ToastUtils.showLongToast(mContext, "分组名不能为空");
                    } else {
                        if(!checkGroupNameAvail(groupName)) {
                            ToastUtils.showLongToast(mContext, "此分组已存在");
                        }else{
                           handleAddMyGroup(groupName);

                        }
                    }
                }
            });
        } else if (id == R.id.onlyFriendShow_rlay) {
            handleFriendChangeGroup();
        } else if (id == R.id.btn_delete_friend) {

            handleDeleteFriend();
        } else if (id == R.id.btn_remove_group) {
            removeFromGroup();
        } else if (id == R.id.sw_set_manager) {
            // The icon and isManager flip before the request, so the new state shows at once; for
            // example, false becomes true, the open icon shows, and setAdministrator(true) sends
            // "1".
            if (!isManager) {
                mSwitch.setImageResource(R.drawable.toggle_open);
                isManager = isManager ? false : true;
            } else {
                mSwitch.setImageResource(R.drawable.toggle_close);
                isManager = isManager ? false : true;
            }
            setAdministrator(isManager);
        }
    }

    private void removeFromGroup() {
        RequestDialog.show(this);
        // Removes the member described by mMemberInfo from the group; a reply without the success
        // flag closes the dialog and shows no message.
        RemoteDataSource.getInstance().removeMembers(this, mGroupType, mGroupId, mImGroupId, mMemberInfo, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                if (InterfaceParsUtil.isFlag(response)) {
                    ToastUtils.showShortToast(UserSettingActivity.this, "移出成功");
                    // Result code 10 marks removal from the group.
                    setResult(10);
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                ToastUtils.showShortToast(UserSettingActivity.this, "网络异常");
            }
        });
    }

    private void setActivityResult() {
        Intent intent = new Intent();
        // Uses the name from the last parsed detail reply, or an empty string if none has loaded
        // yet.
        String showChatName = getShowChatName();
        intent.putExtra(PARTICIPANT_NAME_UPDATE, showChatName);
        setResult(Activity.RESULT_OK, intent);
    }

    private String getShowChatName() {
        return mUserSettingEntity == null ? "" : mUserSettingEntity.getName();
    }

    //好友分组
    private ChangeGroupAdapter.OnSelectGroupListener mChangeListener = new ChangeGroupAdapter.OnSelectGroupListener() {
        // pos indexes mGroupEntityList, which stays aligned with the adapter's names; the chosen
        // entity's id and name are passed to handleRemoveGroup.
        @Override
        public void onGroupCheck(int pos) {//pos为分组列表中的索引
            //修改分组信息，同时要刷新adapter
            handleRemoveGroup(mGroupEntityList.get(pos).getGroupId(),mGroupEntityList.get(pos).getGroupName());
        }
    };

    //检查分组名是否合法
    private boolean checkGroupNameAvail(String name) {
        // Uses an exact, case-sensitive match against the loaded names. For example, with ["A"]
        // loaded, "A" returns false and "B" returns true; when no groups are loaded, every name
        // passes.
        if (mGroupList != null && mGroupList.size() > 0) {
            for (String gName : mGroupList) {
                if (gName.equals(name)) return false;
            }
        }
        return true;
    }

    //新建分组并将好友移入
    private void handleAddMyGroup(String newGroupName){
        RequestDialog.show(this);
        // Sends the friend's current group as the source together with the new name; on success
        // the groupName and groupId from the reply's data become the new membership.
        RemoteDataSource.getInstance().newMyGroup(this, mUserCode,belongGroupCode,newGroupName, new VolleyHelper.OnResponseCallback() {

            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                String msg = InterfaceParsUtil.getMsg(response);
                ToastUtils.showLongToast(UserSettingActivity.this, msg);
                if (InterfaceParsUtil.isFlag(response)) {
                  belongGroupName=InterfaceParsUtil.getDataParam(response,"groupName");
                   belongGroupCode=InterfaceParsUtil.getDataParam(response,"groupId");

                    user_classify.setText(belongGroupName);
                    mChangeAdapter.setBelongGroupName(belongGroupName);
                    mChangeAdapter.notifyDataSetChanged();
                    // Reloads the list so the new group appears; this reuses
                    // handleFriendChangeGroup, which also shows the group panel and a second
                    // progress dialog.
                    refershGroupList();
                }
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                com.iflytek.core.utils.ToastUtils.showShort("网络异常");
            }
        });
    }

    //新增分组之后，刷新列表
    private void refershGroupList() {
        //先从服务器请求一次列表
        handleFriendChangeGroup();
    }
    //获取好友详细信息接口
    private void querySetDetail(String userCode) {
        RequestDialog.show(this);
        // On a successful flag, the data field is parsed into mUserSettingEntity. If parsing
        // throws, the previous entity stays, which is null on the first load, and setView then
        // does nothing for null.
        RemoteDataSource.getInstance().querySetDetail(this, userCode, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                if (InterfaceParsUtil.isFlag(response)) {
                    JSONObject jb;
                    try {
                        jb = new JSONObject(response);

                        String data = jb.optString("data", "");
                        mUserSettingEntity = ParseUtils.jsonToObject(data,UserSettingEntity.class);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    setView(mUserSettingEntity);
                }

            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                // A network failure only shows a toast; the panels and fields keep whatever state
                // they had before.
                com.iflytek.core.utils.ToastUtils.showShort("网络异常");
            }
        });
    }
}
