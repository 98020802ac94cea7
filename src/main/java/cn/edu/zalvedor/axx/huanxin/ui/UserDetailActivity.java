/*
 * Shows one user's profile, fetched from the server, and lets the viewer call the user, copy the
 * email, open a chat, send a friend request, open settings or reach the group picker. Callers
 * start it through the launch overloads, which put the user code and optionally the type, the
 * new-friend flag or the group name and code into the intent. initData reads these back, and
 * onStart requests the detail again each time the screen becomes visible. The parsed answer goes
 * to setView, which fills the widgets and picks the panels and contact buttons. A Handler.Callback
 * routes group results, and two root layouts are swapped between details and the group picker.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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

/**
 * Every clickable view wired in registerView uses this activity as its listener, and onClick tells
 * them apart by view id.
 */
public class UserDetailActivity extends KickOutActivity implements View.OnClickListener {
    private ImageCircleView userPhoto;
    private TextView userName;
    private TextView userNickName;
    private TextView userSex;
    private TextView user_depart;
    private TextView user_classify;
    private TextView userPhoneNum;
    private TextView userEmailNum;
    private ImageView userPhonebtn;
    private ImageView userEmailbtn;
    private RelativeLayout layoutBlackList;
    private ImageView blackSwitch;
    private LinearLayout layoutFriend;
    private LinearLayout layoutNotFriend;
    private View btnSendMsg;
    private TextView btnAddContact;
    private RelativeLayout onlyFriendShow_rlay;
    private RelativeLayout cBack_rlay;
    private LinearLayout changeGroupRoot_llay;
    private LinearLayout userBelongGroup_llay;
    private RelativeLayout friendDetailRoot_rlay;

    private TextView setting_tv;
    private ChangeGroupAdapter mChangeAdapter;
    private RecyclerView showGroup_rv;
    private RelativeLayout moveToNewGroup_rlay;//移动到新建分组

    /**
     * Intent key for the name of the group the friend belongs to; the name is shown in the
     * user_classify row.
     */
    private static final String BELONG_GROUP ="friend_belong_group";
    private String belongGroupName;
    private static final String BELONG_GROUP_CODE ="friend_belong_group_code";
    /**
     * Holds the code passed by the caller, or the sentinel "-999" when none was given; group
     * requests send that sentinel as a null old group code.
     */
    private String belongGroupCode;
    /**
     * Filled from the group-creation result in handleCreateGroupCallback, together with
     * add2NewGroupCode.
     */
    private String add2NewGroupName;
    private String add2NewGroupCode;


    private boolean isSelf = false;
    private boolean isBlack = false;
    /**
     * Starts as true, but setView recomputes it from mNewFriendType before showTeacherInfo reads
     * it.
     */
    private boolean isFriend = true;

    private static final String TAG = UserDetailActivity.class.getSimpleName();
    /**
     * Intent key under which every launch overload stores the user code that is queried.
     */
    private static final String PARTICIPANT_JID = "key_jid";
    /**
     * Result extra key; setActivityResult puts the user's display name under it when the screen is
     * left.
     */
    private static final String PARTICIPANT_NAME_UPDATE = "key_name_update";
    private UserDetailEntity mUserDetailEntity;

    private Handler.Callback mCallback;

    // what 0: 新建分组结果；what 11111: 移动分组结果
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Return true marks the message as consumed, so the Handler's own handleMessage is not
            // run, even for unknown what values.
            switch (msg.what) {
                case 0:
                    handleCreateGroupCallback(msg);
                    break;
                case 11111:
                    handleFriendChangeGroup(msg);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Passes only the user code, so onStart falls back on the stored "userType" preference until
     * the first answer supplies the user's type.
     */
    public static void launch(Context context, String userCode) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(PARTICIPANT_JID, userCode);
        context.startActivity(intent);
    }

    public static void launch(Context context, String userCode, String userType) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(PARTICIPANT_JID, userCode);
        intent.putExtra(USER_TYPE, userType);
        context.startActivity(intent);
    }
    private static final String USER_TYPE = "user_type";

    private LinearLayout rl_email;

    /**
     * newFried is read in initData as mNewFriendType; 0 marks a friend, but a newFriend value in
     * the server answer replaces it.
     */
    public static void launch(Context context, String userCode, String userType, int newFried) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(PARTICIPANT_JID, userCode);
        intent.putExtra(USER_TYPE, userType);
        intent.putExtra(NEWFRIEND_TYPE, newFried);
        context.startActivity(intent);
    }

    /**
     * Carries the friend's current group name and code so the classify row and later group moves
     * start from that group; the boolean is not written into the intent.
     */
    public static void launch(Context context, String participantId, String belongGroupName, String belongGroupCode,
            boolean loadFromServer) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(PARTICIPANT_JID, participantId);
        intent.putExtra(BELONG_GROUP, belongGroupName);
        intent.putExtra(BELONG_GROUP_CODE, belongGroupCode);
        context.startActivity(intent);
    }

    private static final String NEWFRIEND_TYPE = "new_friend_type";


    @Override
    protected int getLayoutXml() {
        return R.layout.activity_contact_detail;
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

    private String mUserCode;
    private String mUserType;
    private int mNewFriendType;

    /**
     * Without an intent the activity finishes; otherwise it copies the extras into fields that
     * onStart and setView read later.
     */
    private void initData() {
        Intent intent = getIntent();
        if(intent == null) {
            finish();
        } else {
            mUserCode = intent.getStringExtra(PARTICIPANT_JID);
            mUserType = intent.getStringExtra(USER_TYPE);
            // Defaults to TYPE_ADD_BLACK_LIST (1), not 0, so a user opened without the extra
            // counts as not a friend unless the answer says otherwise.
            mNewFriendType = intent.getIntExtra(NEWFRIEND_TYPE,TYPE_ADD_BLACK_LIST);
            // 校验是否是自己
            isSelf = GlobalPreference.getString(this,"userCode").equals(mUserCode);

            /* 好友信息里边加需要显示分组*/
            belongGroupName = intent.getStringExtra(BELONG_GROUP);
            // With no group passed in, the default group name is shown.
            if(StringUtils.isEmpty(belongGroupName)){
                belongGroupName = "我的好友";
            }
            belongGroupCode = intent.getStringExtra(BELONG_GROUP_CODE);
            if(StringUtils.isEmpty(belongGroupCode)){
                // "-999" stands for "no group code" and is mapped to null whenever an old group
                // code is built.
                belongGroupCode = "-999";
            }
            android.util.Log.d(TAG,"belongGroupName "+belongGroupName+" belongGroupCode "+belongGroupCode);
        }
    }

    private boolean isStudent = true;
    private LinearLayout studentShow_llay;
    private LinearLayout teacherShow_llay;

    @Override
    protected void onStart() {
        super.onStart();

        // The person's own type: the user_type extra, or the one the last answer gave; the
        // viewer's stored type only when neither is known.
        String userType = mUserType != null ? mUserType : GlobalPreference.getString(mContext, "userType");
        queryFriendDetail(mUserCode, userType + "");
    }

    /**
     * Binds every view field and attaches the click listener; it has to run before setView or
     * onClick touch these fields.
     */
    private void registerView() {
        userPhoto = (ImageCircleView) findViewById(R.id.user_photo);//头像
        userName = (TextView) findViewById(R.id.user_name);//名字
        userNickName = (TextView) findViewById(R.id.user_nick);//昵称
        userSex = (TextView) findViewById(R.id.user_sex);//性别
        user_depart = (TextView) findViewById(R.id.user_depart);//学院
        user_classify = (TextView) findViewById(R.id.user_classify);//分组
        userPhoneNum = (TextView) findViewById(R.id.user_telephone);//手机号码
        userEmailNum = (TextView) findViewById(R.id.user_email);//邮箱号码
        userPhonebtn = (ImageView) findViewById(R.id.mPhone_btn);//拨打电话
        userEmailbtn = (ImageView) findViewById(R.id.mCopy_btn);//复制邮箱
        layoutBlackList = (RelativeLayout) findViewById(R.id.layout_blacklist);
        blackSwitch = (ImageView) findViewById(R.id.user_isblack);//消息免打扰
        layoutFriend = (LinearLayout) findViewById(R.id.ll_is_friend);
        layoutNotFriend = (LinearLayout) findViewById(R.id.ll_not_friend);
        btnSendMsg = findViewById(R.id.btn_send_msg);//发送消息
        btnAddContact = (TextView) findViewById(R.id.btn_add_contact);//添加好友
        onlyFriendShow_rlay = (RelativeLayout) findViewById(R.id.onlyFriendShow_rlay);//仅好友显示
        changeGroupRoot_llay = (LinearLayout) findViewById(R.id.changeGroupRoot_llay);//切换分组父布局
        back_rlay = (RelativeLayout)findViewById(R.id.back_rlay);//返回
        cBack_rlay = (RelativeLayout)findViewById(R.id.cBack_rlay);//切换分组返回
        moveToNewGroup_rlay = (RelativeLayout)findViewById(R.id.moveToNewGroup_rlay);//移动到新建分组
        showGroup_rv = (RecyclerView)findViewById(R.id.showGroup_rv);//分组列表
        userBelongGroup_llay = (LinearLayout)findViewById(R.id.userBelongGroup_llay);//联系人所属分组
        friendDetailRoot_rlay = (RelativeLayout)findViewById(R.id.friendDetailRoot_rlay);//好友详情父布局
        setting_tv = (TextView)findViewById(R.id.setting_tv);//设置
        rl_phone_lock = (RelativeLayout) findViewById(R.id.rl_phone_lock);
        rl_email_lock = (RelativeLayout) findViewById(R.id.rl_email_lock);
        rl_email = (LinearLayout) findViewById(R.id.rl_email);

        userPhoto.setOnClickListener(this);
        userPhonebtn.setOnClickListener(this);
        userEmailbtn.setOnClickListener(this);
        blackSwitch.setOnClickListener(this);
        btnSendMsg.setOnClickListener(this);
        btnAddContact.setOnClickListener(this);
        userBelongGroup_llay.setOnClickListener(this);
        back_rlay.setOnClickListener(this);
        cBack_rlay.setOnClickListener(this);
        moveToNewGroup_rlay.setOnClickListener(this);
        setting_tv.setOnClickListener(this);
    }

    private RelativeLayout rl_phone_lock;
    private RelativeLayout rl_email_lock;

    /**
     * Runs registerView first, then sets up the group list as a vertical list backed by
     * mChangeAdapter.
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
     * For students the bjzw value is shown as the class and code as the number, and the email row
     * is hidden whether or not they are friends.
     */
    private void showStudentInfo() {
        teacherShow_llay.setVisibility(View.GONE);
        studentShow_llay.setVisibility(View.VISIBLE);
        TextView studentClass = (TextView) findViewById(R.id.student_class);
        TextView studentNumber = (TextView) findViewById(R.id.student_number);
        studentClass.setText(mUserDetailEntity.bjzw);
        studentNumber.setText(mUserDetailEntity.code);
        rl_email.setVisibility(View.GONE);
    }

    /**
     * Depends on isFriend having been set by setView just before; for example, a non-friend
     * teacher with isSameOrganization 1 still gets unlocked phone and email rows.
     */
    private void showTeacherInfo() {
        studentShow_llay.setVisibility(View.GONE);
        teacherShow_llay.setVisibility(View.VISIBLE);
        TextView teacherJob = (TextView) findViewById(R.id.teacher_job);
        TextView teacherNumber = (TextView) findViewById(R.id.teacher_number);
        teacherJob.setText(mUserDetailEntity.bjzw);
        teacherNumber.setText(mUserDetailEntity.code);
        rl_email.setVisibility(View.VISIBLE);
        if (isFriend || mUserDetailEntity.isSameOrganization == 1) {
            rl_phone_lock.setVisibility(View.GONE);
            rl_email_lock.setVisibility(View.GONE);
            // These two lines override the button visibility that setView set earlier, so for a
            // locked teacher both buttons end up hidden even when lxfs and email are filled.
            userPhonebtn.setVisibility(TextUtils.isEmpty(mUserDetailEntity.lxfs) ? View.GONE : View.VISIBLE);
            userEmailbtn.setVisibility(TextUtils.isEmpty(mUserDetailEntity.email) == false ? View.VISIBLE : View.GONE);
        } else {
            rl_phone_lock.setVisibility(View.VISIBLE);
            rl_email_lock.setVisibility(View.VISIBLE);
            userPhonebtn.setVisibility(View.GONE);
            userEmailbtn.setVisibility(View.GONE);
        }
    }

    /**
     * Friend view: the action panel and the settings entry are shown and the add-contact panel is
     * hidden.
     */
    private void showFriendInfo() {
        setting_tv.setVisibility(View.VISIBLE);
        layoutFriend.setVisibility(View.VISIBLE);
        layoutNotFriend.setVisibility(View.GONE);
    }

    private void showNotFriendInfo() {
        setting_tv.setVisibility(View.GONE);
        layoutFriend.setVisibility(View.GONE);
        layoutNotFriend.setVisibility(View.VISIBLE);
    }
    /*同一组织用户与好友皆可*/
    private void showOrganizationInfo() {
        setting_tv.setVisibility(View.GONE);
        layoutFriend.setVisibility(View.VISIBLE);
        layoutNotFriend.setVisibility(View.GONE);
    }

    /**
     * Stores the new group's name and code whether or not creation succeeded, then logs the
     * outcome.
     */
    private void handleCreateGroupCallback(Message msg){
        if(msg.obj != null){
            RosterGroupReturnVO vo = (RosterGroupReturnVO)msg.obj;
            add2NewGroupName = vo.getRosterGroupName();
            add2NewGroupCode = vo.getRosterGroupCode();
            android.util.Log.d(TAG,"handleCreateGroupCallback---newGroupCode "+vo.getRosterGroupCode()+" groupName = "+vo.getRosterGroupName());
            if(vo.isFlag()){
                RosterMemberOperateVO rVo = new RosterMemberOperateVO();
                rVo.setUserName(mUserDetailEntity.xm);
                // The "-999" sentinel becomes null, so a friend in the default group is sent with
                // no old group code.
                rVo.setOldRosterGroupCode("-999".equals(belongGroupCode)? null: belongGroupCode);
                rVo.setNewRosterGroupCode(vo.getRosterGroupCode());
                android.util.Log.d(TAG,"handleCreateGroupCallback--新建分组成功");
            } else{
                android.util.Log.d(TAG,"handleCreateGroupCallback--新建分组失败"+vo.getMsg());
            }
        } else{
            android.util.Log.d(TAG,"callback  is null");
        }
    }
    /**
     * On success with arg1 == -1 the picker is closed and the details come back; other arg1 values
     * keep the picker open. A null payload also returns to the details.
     */
    private void handleFriendChangeGroup(Message msg){
        if(msg.obj != null){
            RosterMemberOperateVO vo = (RosterMemberOperateVO)msg.obj;
            if(vo.isFlag()){
                android.util.Log.d(TAG,"handleFriendChangeGroup---"+msg.arg1+" add2NewGroupName "+add2NewGroupName+" add2NewGroupCode "+add2NewGroupCode);
                if(msg.arg1 == -1){
                    changeGroupRoot_llay.setVisibility(View.GONE);
                    friendDetailRoot_rlay.setVisibility(View.VISIBLE);
                }
                ToastUtils.showShort("移动分组成功");
            } else{
                ToastUtils.showLong(vo.getMsg()+",移动分组失败。");
            }
        } else{
            changeGroupRoot_llay.setVisibility(View.GONE);
            friendDetailRoot_rlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null entity changes nothing. Otherwise it fills the text fields, then takes the type and
     * new-friend flag from the answer, and only after that chooses the panels, because both
     * choices depend on those values.
     */
    public void setView(UserDetailEntity userDetailEntity) {
        boolean defaultFriend = false;
        if (userDetailEntity != null) {
            // Kept in a field so the avatar id stays available after this call; the image loader
            // loads the URI built from it into the round photo view.
            mAvatarId = userDetailEntity.tx;
            ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(mAvatarId), userPhoto);
            userName.setText(userDetailEntity.xm == null ? "" : userDetailEntity.xm);
            userNickName.setText(TextUtils.isEmpty(userDetailEntity.nc) ? "" : getString(R.string.from_nick) + userDetailEntity.nc);
            userPhoneNum.setText(userDetailEntity.lxfs == null ? "" : userDetailEntity.lxfs);
            userEmailNum.setText(userDetailEntity.email == null ? "" : userDetailEntity.email);
            userSex.setText(userDetailEntity.xb == null ? "" : userDetailEntity.xb);
            userPhonebtn.setVisibility(TextUtils.isEmpty(userDetailEntity.lxfs) ? View.GONE : View.VISIBLE);
            userEmailbtn.setVisibility(TextUtils.isEmpty(userDetailEntity.email) == false ? View.VISIBLE : View.GONE);
            user_depart.setText(userDetailEntity.yx == null ? "" : userDetailEntity.yx);
            /*分组*/
            user_classify.setText(belongGroupName);

            // Only turns the switch on; when isBlack is false the icon keeps whatever the layout
            // or an earlier click set.
            if (isBlack) {
                blackSwitch.setImageResource(R.drawable.toggle_open);
            }

            if (!TextUtils.isEmpty(userDetailEntity.newFriend)) {
                try {
                    // A non-numeric newFriend throws NumberFormatException, which is caught, so
                    // mNewFriendType keeps its value from the intent.
                    mNewFriendType = Integer.valueOf(userDetailEntity.newFriend);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(userDetailEntity.userType)) {
                try {
                    mUserType = userDetailEntity.userType;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only 0 means friend: newFriend "0" gives isFriend true and the friend panel with
            // settings, while "1" or "2" gives the non-friend panel.
            isFriend = mNewFriendType == 0 ? true : defaultFriend;
            // The viewer's own profile skips both branches, so neither the chat nor the add-friend
            // panel is switched by this code.
            if (isFriend && !isSelf) {
                showFriendInfo();
            } else if (!isSelf){
                showNotFriendInfo();
            }

            //同一组织
            if(userDetailEntity.isSameOrganization == 1 && !isSelf) {
                showOrganizationInfo();
            }

            // Only the type "1" counts as a student; any other value, including null, shows the
            // teacher layout and its contact lock rules.
            isStudent = "1".equals(mUserType);
            if (isStudent) {
                showStudentInfo();
            } else {
                showTeacherInfo();
            }
        }
    }


    /**
     * Any edit flips isMarkNameChange to true; the flag is never reset in this class.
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
     * Builds a move request for the chosen group with the friend's name and the old group code,
     * where "-999" again becomes null.
     */
    private ChangeGroupAdapter.OnSelectGroupListener mChangeListener = new ChangeGroupAdapter.OnSelectGroupListener() {
        @Override
        public void onGroupCheck(int pos) {
            RosterMemberOperateVO vo = new RosterMemberOperateVO();
            vo.setUserName(mUserDetailEntity.xm);
            vo.setOldRosterGroupCode("-999".equals(belongGroupCode)? null: belongGroupCode);
        }
    };
    private RelativeLayout back_rlay;

    /**
     * Returning false leaves the editor action to the default handling of the text view.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * While the group picker is open, Back only returns to the details. Otherwise the result is
     * set first, because it has to be in place before super.onBackPressed finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if(changeGroupRoot_llay.getVisibility() == View.VISIBLE){
            changeGroupRoot_llay.setVisibility(View.GONE);
            friendDetailRoot_rlay.setVisibility(View.VISIBLE);
        } else{
            setActivityResult();
            super.onBackPressed();
        }
    }

    /**
     * The name and avatar are added only when the detail has loaded; the chat always gets the user
     * id.
     */
    private void gotoChatActivity(String userId) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", userId);
        if (mUserDetailEntity != null) {
            intent.putExtra("userName", mUserDetailEntity.xm);
            intent.putExtra("userHeadPath", mUserDetailEntity.tx);
        }
        startActivity(intent);
    }

    private String mAvatarId;
    private boolean isMarkNameChange = false;
    /**
     * Also used by initData as the default new-friend type, which makes a user without the extra
     * count as not a friend.
     */
    public static final int TYPE_ADD_BLACK_LIST = 1;
    public static final int TYPE_REMOVE_BLACK_LIST = 2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mPhone_btn://拨号
                // Concatenating with "" gives a String even if the view's text is null; empty text
                // opens no dialog.
                String phoneNum = "" + userPhoneNum.getText();
                if (!TextUtils.isEmpty(phoneNum)) {
                    ConfirmDialog confirm = ConfirmDialog.newInstance(phoneNum);
                    confirm.setRightText("呼叫");
                    confirm.setOnClickListener(new ConfirmDialog.OnClickListener() {
                        @Override
                        public void onLeftClick(View v) {
                        }

                        @Override
                        public void onRightClick(View v) {
                            /**
                             * 拨打电话
                             */
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            // The number is taken from the loaded entity, not from the displayed
                            // text checked above.
                            Uri data = Uri.parse("tel:" + mUserDetailEntity.lxfs);
                            intent.setData(data);
                            // ACTION_CALL needs CALL_PHONE, so without it the code asks for the
                            // permission (request code 200) instead of starting the call.
                            if (ActivityCompat.checkSelfPermission(UserDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(UserDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 200);
                            } else {
                                startActivity(intent);
                            }
                        }
                    });
                    // Asks for the permission before the dialog appears, so it may already be
                    // granted by the time "呼叫" is tapped.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 200);
                    }
                    confirm.show(getSupportFragmentManager(), "phone");
                }
                break;
            case R.id.user_photo://头像（暂时不改造）
                break;

            case R.id.mCopy_btn:
                // The text on screen is copied; copyText does nothing when it is empty.
                String emailNum = "" + userEmailNum.getText();
                copyText(emailNum);//复制到剪贴板
                break;

            case R.id.back_rlay://返回
            case R.id.cBack_rlay:
                onBackPressed();
                break;

            case R.id.user_isblack:// 消息免打扰
                // The click flips the icon and isBlack together, so the icon always matches the
                // flag; this case makes no request.
                if (!isBlack) {
                    blackSwitch.setImageResource(R.drawable.toggle_open);
                } else {
                    blackSwitch.setImageResource(R.drawable.toggle_close);
                }
                isBlack = !isBlack;
                break;
            case R.id.btn_send_msg://发消息
                gotoChatActivity(mUserCode);
                // Finishing after starting the chat takes this screen off the back stack, so
                // leaving the chat does not return here.
                finish();
                break;
            case R.id.btn_add_contact://添加好友
                Intent intent = new Intent();
                // Hands the loaded entity to the friend-request screen, which receives null if the
                // detail has not loaded yet.
                intent.putExtra("key_user",mUserDetailEntity);
                intent.setClass(this,IMSendFriendApplyActivity.class);
                startActivity(intent);
                break;
            case R.id.userBelongGroup_llay://分组
                // Swaps the detail root for the group picker; onBackPressed and a null move result
                // swap them back.
                friendDetailRoot_rlay.setVisibility(View.GONE);
                changeGroupRoot_llay.setVisibility(View.VISIBLE);
                break;
            /*分组*/
            case R.id.moveToNewGroup_rlay:
                break;
            case R.id.setting_tv:
                // Opens the settings screen for the same user code; when this screen becomes
                // visible again, onStart reloads the detail.
                UserSettingActivity.launch(this, mUserCode);
                break;
            default:
                break;
        }
    }

    /**
     * Returns RESULT_OK with the user's name, or an empty string before the detail has loaded.
     */
    private void setActivityResult() {
        Intent data = new Intent();
        String showChatName = getShowChatName();
        data.putExtra(PARTICIPANT_NAME_UPDATE, showChatName);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result code 10 closes this screen; every other result is
        // ignored.
        if (requestCode == 0 && resultCode == 10) {
            finish();
        }
    }

    private String getShowChatName() {
        return mUserDetailEntity == null ? "" : mUserDetailEntity.xm;
    }

    /**
     * 请求个人信息
     */
    private void queryFriendDetail(String userCode, String userType) {

        // The progress dialog is closed in both callbacks. A reply whose flag fails only closes it
        // and leaves the screen as it was.
        RequestDialog.show(this);
        RemoteDataSource.getInstance().queryFriendDetail(this, userCode, userType, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                if (InterfaceParsUtil.isFlag(response)) {
                    try {
                        JSONObject data = new JSONObject(response);
                        // optString returns "" when "data" is missing, so parsing then fails or
                        // yields an empty entity instead of reading a missing key.
                        String obj = data.optString("data", "");
                        mUserDetailEntity = ParseUtils.jsonToObject(obj,
                                UserDetailEntity.class);
                        // Saving the type here lets the next onStart query with the user's own
                        // type rather than the viewer's stored one.
                        mUserType = mUserDetailEntity.userType;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even after a parse failure; setView then gets the previous entity or
                    // null, and null leaves the views untouched.
                    setView(mUserDetailEntity);
                }
            }

            @Override
            public void onError(String message) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }

    /**
     * 复制邮箱
     *
     * @param text
     */
    private void copyText(String text) {
        // Empty text neither touches the clipboard nor shows the toast.
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is empty; only the text is placed on the clipboard.
            ClipData mClipData = ClipData.newPlainText("", text);
            cm.setPrimaryClip(mClipData);
            ToastUtils.showShort("已复制到剪切板");
        }
    }
}
