/*
 * Shows one user's profile, reached from a group member list or a contact group, and offers chat,
 * friend request, phone call and user settings. `initData` reads the launch extras, filling in a
 * default group name and code, then asks the server for the user's details. `queryFriendDetail`
 * parses the reply into `mUserDetailEntity`, replaces `mUserType` and `mNewFriendType`, and hands
 * off to `setView`. `setView` fills the widgets and picks the friend or not-friend section and the
 * student or teacher section. `onResume` repeats the query whenever a user code is known, so the
 * page reloads after returning from other screens. Back first closes the change-group panel, if it
 * is open, before leaving with the user's name as the result.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.adapter.ChangeGroupAdapter;
import cn.edu.zalvedor.axx.huanxin.domain.RosterGroupReturnVO;
import cn.edu.zalvedor.axx.huanxin.domain.RosterMemberOperateVO;
import cn.edu.zalvedor.axx.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.widget.ConfirmDialog;
import cn.edu.zalvedor.axx.huanxin.widget.ImageCircleView;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class GroupMemberDetailActivity extends KickOutActivity implements View.OnClickListener {

    private static final String TAG = GroupMemberDetailActivity.class.getSimpleName();
    /**
     * Intent extra keys; `PARTICIPANT_NAME_UPDATE` is only used for the result extra written by
     * `setActivityResult`.
     */
    private static final String PARTICIPANT_JID = "key_jid";
    private static final String PARTICIPANT_NAME_UPDATE = "key_name_update";
    private static final String BELONG_GROUP = "friend_belong_group";
    private static final String BELONG_GROUP_CODE = "friend_belong_group_code";
    /**
     * None of the launch methods here put this extra, so `initData` falls back to 1 until
     * `queryFriendDetail` replaces it from the response.
     */
    private static final String NEWFRIEND_TYPE = "new_friend_type";
    private static final String USER_TYPE = "user_type";

    /**
     * Group context extras. Only the nine-argument `launch` puts them, and they are passed
     * unchanged to `UserSettingActivity`.
     */
    private static final String  GROUP_TYPE = "group_type";
    private static final String  GROUP_ID = "group_id";
    private static final String  IMGROUP_ID = "im_group_id";
    private static final String  MEMBER_INFO = "member_info";
    private static final String  ROLE = "role";
    private static final String  MEMBER_ROLE = "member_role";

    public static final int TYPE_ADD_BLACK_LIST = 1;
    public static final int TYPE_REMOVE_BLACK_LIST = 2;
    private  ImageCircleView userPhoto;
    private  TextView userName;
    private  TextView userNickName;
    private TextView userSex;
    private ImageView blackSwitch;
    private ImageView userPhonebtn;
    private TextView user_depart, user_classify, userPhoneNum;

    private LinearLayout studentShow_llay;

    private LinearLayout teacherShow_llay;

    private RelativeLayout layoutBlackList;

    private LinearLayout layoutFriend;

    private LinearLayout layoutNotFriend;

    private TextView btnAddContact;

    private View btnSendMsg;

    /**
     * Flipped by each `user_isblack` click. `setView` only ever sets the open icon from it; the
     * close icon is set only by the click handler.
     */
    private boolean isBlack = false;
    /**
     * Recomputed in `setView` as `mNewFriendType == 0`; the initial true is overwritten before it
     * is read.
     */
    private boolean isFriend = true;
    private boolean isStudent = true;
    private boolean isMarkNameChange = false;


    private UserDetailEntity mUserDetailEntity;

    /**
     * `mUserType` starts as the launch extra and is replaced by the server's `userType`; "1"
     * selects the student layout.
     */
    private String mUserCode, mUserType , mAvatarId;
    private String mRole,mMemberInfo,mMemberRole ;
    private String mGroupId,mGroupType,mImGroupId;
    /**
     * Name and code of a newly created group, stored by `handleCreateGroupCallback` whether or not
     * creation succeeded.
     */
    private String add2NewGroupName, add2NewGroupCode;
    private String belongGroupName;
    /**
     * "-999" is the default set in `initData` when no group code was passed, and it is mapped back
     * to null wherever an old group code is sent.
     */
    private String belongGroupCode;
    /**
     * 0 means the user is already a friend; any other value shows the not-friend section.
     */
    private int mNewFriendType;
    private LinearLayout userBelongGroup_llay, changeGroupRoot_llay;
    private RelativeLayout moveToNewGroup_rlay, friendDetailRoot_rlay, back_rlay, cBack_rlay;
    private RelativeLayout onlyFriendShow_rlay;
    private RecyclerView showGroup_rv;
    private ChangeGroupAdapter mChangeAdapter;
    private Handler.Callback mCallback;
    private TextView setting_tv ;

    /**
     * Minimal entry point. No belong group is passed, so the defaults from `initData` apply, and
     * the group context extras read as null.
     */
    public static void launch(Context activity, String userCode, int userType) {
        Intent intent = new Intent(activity, GroupMemberDetailActivity.class);
        intent.putExtra(PARTICIPANT_JID, userCode);
        // read back with getStringExtra, so it is stored as a String
        intent.putExtra(USER_TYPE, String.valueOf(userType));
        activity.startActivity(intent);
    }

    /**
     * Entry point from a group member list; the group ids, member info and roles let `setView`
     * decide on the settings button and go on to `UserSettingActivity`.
     */
    public static void launch(Context activity,String userCode,int userType,String groupType,
                              String groupId,String imGroupId,String memberInfo,String role,String memberRole) {
        Intent intent = new Intent(activity, GroupMemberDetailActivity.class);
        intent.putExtra(PARTICIPANT_JID, userCode);
        intent.putExtra(USER_TYPE, String.valueOf(userType));
        intent.putExtra(GROUP_TYPE,groupType);
        intent.putExtra(GROUP_ID,groupId);
        intent.putExtra(IMGROUP_ID,imGroupId);
        intent.putExtra(MEMBER_INFO,memberInfo);
        intent.putExtra(ROLE,role);
        intent.putExtra(MEMBER_ROLE,memberRole);
        activity.startActivity(intent);
    }


    /**
     * Entry point from a contact group. No user type extra is put, so `mUserType` stays null until
     * a response sets it from the server.
     */
    public static void launch(Context activity, String participantId, String belongGroupName, String belongGroupCode,boolean loadFromServer) {
        Intent intent = new Intent(activity, GroupMemberDetailActivity.class);
        intent.putExtra(PARTICIPANT_JID, participantId);
        intent.putExtra(BELONG_GROUP, belongGroupName);
        intent.putExtra(BELONG_GROUP_CODE, belongGroupCode);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_group_member_detail;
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


    /**
     * Must run after `initView`, because the query's response calls `setView`, which uses the
     * bound widgets.
     */
    private void initData() {
        Intent intent = getIntent();
        // Without an intent there is no user code to query, so the page closes at once.
        if (intent == null) {
            finish();
            return;
        }
        mUserCode = intent.getStringExtra(PARTICIPANT_JID);
        mUserType = intent.getStringExtra(USER_TYPE);
        // Defaults to the not-friend view until the server says otherwise.
        mNewFriendType = intent.getIntExtra(NEWFRIEND_TYPE, 1);

        mGroupType = intent.getStringExtra(GROUP_TYPE);
        mGroupId = intent.getStringExtra(GROUP_ID);
        mImGroupId= intent.getStringExtra(IMGROUP_ID);
        mMemberInfo = intent.getStringExtra(MEMBER_INFO);
        mRole = intent.getStringExtra(ROLE);
        mMemberRole = intent.getStringExtra(MEMBER_ROLE);

        belongGroupName = intent.getStringExtra(BELONG_GROUP);
        // The group shown in `user_classify` defaults to the generic friends group when the caller
        // gave none.
        if(StringUtils.isEmpty(belongGroupName)){
            belongGroupName = "我的好友";
        }
        belongGroupCode = intent.getStringExtra(BELONG_GROUP_CODE);
        if(StringUtils.isEmpty(belongGroupCode)){
            belongGroupCode = "-999";
        }
        Log.d(TAG,"belongGroupName "+belongGroupName + " belongGroupCode "+belongGroupCode);
        // Concatenating with `""` turns a null `mUserType` into the text "null" rather than
        // passing null.
        queryFriendDetail(mUserCode, "" + mUserType);
    }

    /**
     * Binds the views and routes clicks on ten of them to `onClick`.
     */
    private void registerView() {
        userPhoto = (ImageCircleView) findViewById(R.id.user_photo);
        userName = (TextView) findViewById(R.id.user_name);
        userNickName = (TextView) findViewById(R.id.user_nick);
        userSex = (TextView) findViewById(R.id.user_sex);
        user_depart = (TextView) findViewById(R.id.user_depart);
        user_classify = (TextView) findViewById(R.id.user_classify);
        userPhoneNum = (TextView) findViewById(R.id.user_telephone);
        userPhonebtn = (ImageView) findViewById(R.id.mPhone_btn);

        layoutBlackList = (RelativeLayout) findViewById(R.id.layout_blacklist);
        blackSwitch = (ImageView) findViewById(R.id.user_isblack);

        layoutFriend = (LinearLayout) findViewById(R.id.ll_is_friend);
        layoutNotFriend = (LinearLayout) findViewById(R.id.ll_not_friend);

        btnSendMsg = findViewById(R.id.btn_send_msg);
        btnAddContact = (TextView) findViewById(R.id.btn_add_contact);

        onlyFriendShow_rlay = (RelativeLayout) findViewById(R.id.onlyFriendShow_rlay);
        changeGroupRoot_llay = (LinearLayout) findViewById(R.id.changeGroupRoot_llay);
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        cBack_rlay = (RelativeLayout) findViewById(R.id.cBack_rlay);
        moveToNewGroup_rlay = (RelativeLayout) findViewById(R.id.moveToNewGroup_rlay);
        showGroup_rv = (RecyclerView) findViewById(R.id.showGroup_rv);
        userBelongGroup_llay = (LinearLayout) findViewById(R.id.userBelongGroup_llay);
        friendDetailRoot_rlay = (RelativeLayout) findViewById(R.id.friendDetailRoot_rlay);
        setting_tv= (TextView) findViewById(R.id.setting_tv);

        userPhoto.setOnClickListener(this);
        userPhonebtn.setOnClickListener(this);
        blackSwitch.setOnClickListener(this);
        btnSendMsg.setOnClickListener(this);
        btnAddContact.setOnClickListener(this);
        userBelongGroup_llay.setOnClickListener(this);
        back_rlay.setOnClickListener(this);
        cBack_rlay.setOnClickListener(this);
        moveToNewGroup_rlay.setOnClickListener(this);
        setting_tv.setOnClickListener(this);
    }

    /**
     * `registerView` has to run first, since `showGroup_rv` is bound there.
     */
    private void initView() {
        registerView();
        studentShow_llay = (LinearLayout) findViewById(R.id.ll_is_student);
        teacherShow_llay = (LinearLayout) findViewById(R.id.ll_is_teacher);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        showGroup_rv.setLayoutManager(linearLayoutManager);
        showGroup_rv.setAdapter(mChangeAdapter);
    }

    /**
     * Reads `mUserDetailEntity` without a null check; it is only called from `setView` after the
     * entity was checked non-null.
     */
    private void showStudentInfo() {
        teacherShow_llay.setVisibility(View.GONE);
        studentShow_llay.setVisibility(View.VISIBLE);
        TextView studentClass = (TextView) findViewById(R.id.student_class);
        TextView studentNumber = (TextView) findViewById(R.id.student_number);

        // The same `bjzw` and `code` fields fill the student and teacher rows; only the labels
        // around them differ.
        studentClass.setText(mUserDetailEntity.bjzw);
        studentNumber.setText(mUserDetailEntity.code);
    }

    private void showTeacherInfo() {
        studentShow_llay.setVisibility(View.GONE);
        teacherShow_llay.setVisibility(View.VISIBLE);
        TextView teacherJob = (TextView) findViewById(R.id.teacher_job);
        TextView teacherNumber = (TextView) findViewById(R.id.teacher_number);

        teacherJob.setText(mUserDetailEntity.bjzw);
        teacherNumber.setText(mUserDetailEntity.code);
    }

    private void showFriendInfo() {
        layoutNotFriend.setVisibility(View.GONE);
        layoutFriend.setVisibility(View.VISIBLE);
    }

    private void showNotFriendInfo() {
        layoutFriend.setVisibility(View.GONE);
        layoutNotFriend.setVisibility(View.VISIBLE);
    }


    /**
     * Handles a pick in the change-group list by building a `RosterMemberOperateVO` with the
     * user's `xm` and the current group code.
     */
    private ChangeGroupAdapter.OnSelectGroupListener mChangeListener = new ChangeGroupAdapter.OnSelectGroupListener() {
        @Override
        public void onGroupCheck(int pos) {
            RosterMemberOperateVO vo = new RosterMemberOperateVO();
            vo.setUserName(mUserDetailEntity.xm);
            vo.setOldRosterGroupCode("-999".equals(belongGroupCode) ? null : belongGroupCode);//新朋友就没有原组别code
        }
    };
    /**
     * Dispatches background results by `msg.what`: 0 is a create-group reply, 11111 a move-member
     * reply. It returns true for every message, so none falls through to a default handler.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handleCreateGroupCallback(msg);
                    break;
                case 11111:
                    handleFriendChangeGroup(msg);
                    break;
            }
            return true;
        }
    };

    /**
     * Expects `msg.obj` to be a `RosterGroupReturnVO`. On success it builds a move request from
     * `belongGroupCode` to the new group's code; on failure it only logs the server message.
     */
    private void handleCreateGroupCallback(Message msg) {
        if (msg.obj != null) {
            RosterGroupReturnVO vo = (RosterGroupReturnVO) msg.obj;
            add2NewGroupName = vo.getRosterGroupName();
            add2NewGroupCode = vo.getRosterGroupCode();
            Log.d(TAG,"handleCreateGroupCallback---newGroupCode " + vo.getRosterGroupCode() + " groupName = " + vo.getRosterGroupName());
            if (vo.isFlag()) {//新建组成功
                RosterMemberOperateVO rVo = new RosterMemberOperateVO();
                rVo.setUserName(mUserDetailEntity.xm);
                rVo.setOldRosterGroupCode("-999".equals(belongGroupCode) ? null : belongGroupCode);//新朋友就没有原组别code
                rVo.setNewRosterGroupCode(vo.getRosterGroupCode());
                Log.d(TAG, "handleCreateGroupCallback--新建分组成功");
            } else {
                Log.d(TAG, "handleCreateGroupCallback--新建分组失败" + vo.getMsg());
            }
        } else {
            Log.d(TAG, "callback  is null");
        }
    }

    /**
     * Expects `msg.obj` to be a `RosterMemberOperateVO`. When `arg1` is -1 a successful move also
     * closes the change-group panel; other `arg1` values leave it open. A null `obj` closes the
     * panel without any toast.
     */
    private void handleFriendChangeGroup(Message msg) {
        if (msg.obj != null) {
            RosterMemberOperateVO vo = (RosterMemberOperateVO) msg.obj;
            if (vo.isFlag()) {
                Log.d(TAG, "handleFriendChangeGroup---" + msg.arg1 + " add2NewGroupName " + add2NewGroupName + " add2NewGroupCode " + add2NewGroupCode);
                if (msg.arg1 == -1) {
                    changeGroupRoot_llay.setVisibility(View.GONE);
                    friendDetailRoot_rlay.setVisibility(View.VISIBLE);

                }
                ToastUtils.showShort("移动分组成功");
            } else {
                ToastUtils.showLong(vo.getMsg() + ",移动分组失败。");
            }
        } else {
            changeGroupRoot_llay.setVisibility(View.GONE);
            friendDetailRoot_rlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null entity leaves every widget as it was, which happens when the response parse failed
     * before the entity was set.
     */
    public void setView(UserDetailEntity userDetailEntity) {
        if (userDetailEntity != null) {
            mAvatarId = userDetailEntity.tx;
            ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(mAvatarId), userPhoto);
            userName.setText(userDetailEntity.xm == null ? "" : userDetailEntity.xm);
            // The nickname line is left blank when `nc` is empty; otherwise the text is
            // `from_nick` followed by `nc`.
            userNickName.setText(TextUtils.isEmpty(userDetailEntity.nc) ? "" : getString(R.string.from_nick)+ userDetailEntity.nc);
            userPhoneNum.setText(userDetailEntity.lxfs == null ? "" : userDetailEntity.lxfs );
            userSex.setText(userDetailEntity.xb == null ? "" : userDetailEntity.xb);
            // The call button is only shown when the contact number `lxfs` is non-empty, so the
            // phone click always has a number.
            userPhonebtn.setVisibility(TextUtils.isEmpty(userDetailEntity.lxfs) ? View.GONE : View.VISIBLE);
            user_depart.setText(userDetailEntity.yx == null ? "" : userDetailEntity.yx);

            user_classify.setText(belongGroupName);
            if (isBlack) {
                blackSwitch.setImageResource(R.drawable.toggle_open);
            }
            isFriend = mNewFriendType == 0;

            // Settings are hidden only for a non-friend whose `mRole` is "3". For example, role
            // "3" with `newFriend` "1" hides it, while role "3" with `newFriend` "0" shows it.
            if(!isFriend && "3".equals(mRole) ){
                setting_tv.setVisibility(View.GONE);
            }else{
                setting_tv.setVisibility(View.VISIBLE);
            }

            if (isFriend) {
                showFriendInfo();
            } else {
                showNotFriendInfo();
            }

            // Any type other than "1", including null, shows the teacher layout.
            isStudent = "1".equals(mUserType);
            if (isStudent) {
                showStudentInfo();
            } else {
                showTeacherInfo();
            }

            // This check runs last so that, on the user's own profile, it overrides the friend,
            // not-friend and settings visibility chosen above.
            String userCodeLocal = GlobalPreference.getString(this, "userCode");
            if (userCodeLocal.equals(mUserCode)) {
                layoutFriend.setVisibility(View.GONE);
                layoutNotFriend.setVisibility(View.GONE);
                setting_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reloads on every resume, so changes made in `UserSettingActivity` or a sent friend request
     * show when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!StringUtils.isEmpty(mUserCode)) {
            queryFriendDetail(mUserCode, "" + mUserType);
        }
    }

    /**
     * Back first closes the change-group panel and returns to the detail view; only a second press
     * leaves the page.
     */
    @Override
    public void onBackPressed() {
        if (changeGroupRoot_llay.getVisibility() == View.VISIBLE) {
            changeGroupRoot_llay.setVisibility(View.GONE);
            friendDetailRoot_rlay.setVisibility(View.VISIBLE);
        } else {
            // The result must be set before `super.onBackPressed()` finishes the activity, or the
            // caller would not receive the name.
            setActivityResult();
            super.onBackPressed();
        }
    }

    /**
     * The display name is only added once details have loaded; before that the chat gets only the
     * user id.
     */
    private void gotoChatActivity(String userId) {
        Intent intent = new Intent(GroupMemberDetailActivity.this, ChatActivity.class);
        intent.putExtra("userId", userId);
        if (mUserDetailEntity != null) {
            intent.putExtra("userName", mUserDetailEntity.xm);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_rlay:
            case R.id.cBack_rlay:
                onBackPressed();
                break;
            case R.id.user_photo:

                break;
            case R.id.user_isblack:
                if (!isBlack) {
                    blackSwitch.setImageResource(R.drawable.toggle_open);
                } else {
                    blackSwitch.setImageResource(R.drawable.toggle_close);
                }
                isBlack = !isBlack;
                break;
            case R.id.btn_send_msg:
                // The detail page closes after opening the chat, so back from the chat skips this
                // page.
                gotoChatActivity(mUserCode);
                finish();
                break;
            case R.id.btn_add_contact:
                Intent intent = new Intent();
                // The whole entity goes as an extra, which compiles only because
                // `UserDetailEntity` is `Serializable` or `Parcelable`.
                intent.putExtra("key_user", mUserDetailEntity);
                intent.setClass(GroupMemberDetailActivity.this, IMSendFriendApplyActivity.class);
                startActivity(intent);
                break;
            // Swaps the detail view for the change-group panel; back or `cBack_rlay` swaps them
            // back.
            case R.id.userBelongGroup_llay:
                friendDetailRoot_rlay.setVisibility(View.GONE);
                changeGroupRoot_llay.setVisibility(View.VISIBLE);
                break;
            case R.id.moveToNewGroup_rlay:

                break;
            case R.id.mPhone_btn:
                // Concatenating with `""` turns the displayed `CharSequence` into a `String`; it
                // is empty when `lxfs` was empty or null.
                String phoneNum = userPhoneNum.getText()+"";
                if(!TextUtils.isEmpty(phoneNum)){
                    ConfirmDialog confirm = ConfirmDialog.newInstance(phoneNum);
                    confirm.setRightText("呼叫");
                    confirm.setOnClickListener(new ConfirmDialog.OnClickListener(){

                        @Override
                        public void onLeftClick(View v) {

                        }

                        @Override
                        public void onRightClick(View v) {
                            // Dials `lxfs` from the entity, which matches the displayed number set
                            // in `setView`. `ACTION_CALL` needs `CALL_PHONE`, so when that
                            // permission is missing it requests it with code 200 instead of
                            // dialing.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + mUserDetailEntity.lxfs);
                            intent.setData(data);
                            if (ActivityCompat.checkSelfPermission(GroupMemberDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                //请求权限
                                ActivityCompat.requestPermissions(GroupMemberDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 200);
                            } else {
                                startActivity(intent);
                            }
                        }
                    });
                    // The permission is also requested before the dialog appears, so the system
                    // prompt can show before the user chooses to call.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        //请求权限
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 200);
                    }
                    confirm.show(getSupportFragmentManager(), "phone");
                }
                break;
            case R.id.setting_tv:
                // Forwards the group context from the launch extras; these are null when the page
                // was opened without it.
                UserSettingActivity.launch(this,mUserCode,mGroupType,mGroupId,mImGroupId,mMemberInfo,mRole,mMemberRole);
                break;
            default:

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 for request code 0 closes this page; every other result is ignored.
        if (requestCode == 0 && resultCode == 10) {
            finish();
        }
    }

    /**
     * Puts the user's name as the result, read back through `PARTICIPANT_NAME_UPDATE`; the name is
     * "" if details never loaded.
     */
    private void setActivityResult() {
        Intent intent = new Intent();
        String showChatName = getShowChatName();
        intent.putExtra(PARTICIPANT_NAME_UPDATE, showChatName);
        setResult(RESULT_OK, intent);
    }

    private String getShowChatName() {
        return mUserDetailEntity == null ? "" : mUserDetailEntity.xm;
    }

    /**
     * Marks the remark name as changed on any edit, including edits that restore the old text.
     */
    private TextWatcher mMarkNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isMarkNameChange = true;
        }
    };

    /**
     * Returning false lets the editor's default action run.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return false;
        }
    };


    /**
     * Shows the blocking request dialog, which both callbacks dismiss. Only replies that
     * `InterfaceParsUtil.isFlag` accepts update the page.
     */
    private void queryFriendDetail(String userCode, String userType) {
        RequestDialog.show(this);
        RemoteDataSource.getInstance().queryFriendDetail(this, userCode, userType, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                RequestDialog.dismis();
                if (InterfaceParsUtil.isFlag(s)) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // A missing `data` field gives "" here; the parse problem is then caught
                        // below instead of thrown.
                        String data = object.optString("data", "");
                        mUserDetailEntity = ParseUtils.jsonToObject(data, UserDetailEntity.class);
                        // If `newFriend` is not numeric, `parseInt` throws after the entity and
                        // type are already updated, so `setView` runs with the old
                        // `mNewFriendType`.
                        mUserType = mUserDetailEntity.userType;
                        mNewFriendType = Integer.parseInt(mUserDetailEntity.newFriend);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setView(mUserDetailEntity);
                }
            }

            @Override
            public void onError(String s) {
                // On error the page keeps whatever it showed before, or stays empty on the first
                // load.
                RequestDialog.dismis();
            }
        });
    }


}
