/*
 * Runs the app's main screen: a bottom TabLayout of five tabs, each index matched to a fragment in
 * mFragments, which displayFragment adds, hides and shows by the tag "fragment_N". Every onStart
 * reloads the contact and group-chat lists from the server into the static ImDataCache lists and
 * uploads any cached sport data. The chat message listener lives only between onResume and
 * onPause, and it keeps the unread badge on tab 1 current. Three broadcast receivers, for exit,
 * call and remind, are registered during creation and unregistered in onDestroy. Remote call
 * invitations arrive through IEventListener and open the call screen. A static helper builds the
 * share bottom sheet.
 */
package cn.edu.zalvedor.axx.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.adapter.ShareRecyclerViewAdapter;
import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.config.GlobalVariable;
import cn.edu.zalvedor.axx.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.axx.fragment.main.AXXFragment;
import cn.edu.zalvedor.axx.fragment.main.HomeFragment;
import cn.edu.zalvedor.axx.fragment.main.MessageFragment;
import cn.edu.zalvedor.axx.fragment.main.MineFragment;
import cn.edu.zalvedor.axx.helper.OkHttpHelper;
import cn.edu.zalvedor.axx.huanxin.ChatHelper;
import cn.edu.zalvedor.axx.huanxin.HMSPushHelper;
import cn.edu.zalvedor.axx.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.axx.huanxin.domain.MyGroupChatVo;
import cn.edu.zalvedor.axx.huanxin.domain.UserGroupEntity;
import cn.edu.zalvedor.axx.huanxin.loginhelper.LoginHelper;
import cn.edu.zalvedor.axx.huanxin.ui.ContactFragment1;
import cn.edu.zalvedor.axx.model.JpushEntity;
import cn.edu.zalvedor.axx.model.ShareEntity;
import cn.edu.zalvedor.axx.openduo.IEventListener;
import cn.edu.zalvedor.axx.openduo.activity.CallRtmActivity;
import cn.edu.zalvedor.axx.openduo.activity.TestCallActivity;
import cn.edu.zalvedor.axx.presenter.HomeContract;
import cn.edu.zalvedor.axx.presenter.HomePresenter;
import cn.edu.zalvedor.axx.service.AxxLocationService;
import cn.edu.zalvedor.axx.source.Injection;
import cn.edu.zalvedor.axx.source.Repository;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.DefaultPreference;
import cn.edu.zalvedor.axx.util.ExitUtil;
import cn.edu.zalvedor.axx.util.FileUtil;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;
import cn.edu.zalvedor.axx.util.ListUtils;
import cn.edu.zalvedor.axx.util.PreferenceManager;
import cn.edu.zalvedor.axx.view.HjPopupOption;

import com.google.gson.Gson;
import com.hyphenate.EMClientListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.iflytek.askrobot.aiui.AIUIHelper;
import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.practicemanage.UserDetailShare;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, IEventListener {
    /**
     * Local broadcast that RemindReceiver turns into the red tip on the contact tab (index 3);
     * TalkReceiver matches it too but does nothing for it.
     */
    public static final String ACTION_REMIND = "com.iflytek.im.remind";
    private static final String TAG = "HomeActivity";
    /**
     * On this action the receiver built in onActionInit sends the user back to login, logs out of
     * IM and finishes this activity.
     */
    public static final String BROACAST_EXITAPP = "BROACAST_EXITAPP";
    /**
     * Registered to the same receiver as BROACAST_EXITAPP, but that receiver acts only on the exit
     * action, so this one has no effect there.
     */
    public static final String BROACAST_NOTIFICATION = "BROACAST_NOTIFICATION";
    /** 与 Context.RECEIVER_NOT_EXPORTED 取值一致（API 33） */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
    /**
     * Created in initTabLayout, so it is null before the tabs exist; showHJ and hideHJ check for
     * that.
     */
    private HjPopupOption hjPopupOption;

    /**
     * Refreshes only the fragment of the selected tab: 0 reloads its mobile OA part, 2 redraws, 4
     * reloads data, and the other tabs get no refresh here. It then redraws the unread badge and
     * adds the message listener, which onPause removes, so live message updates reach this screen
     * only while it is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (tabLayout.getSelectedTabPosition() == 0) {
            HomeFragment homeFragment = (HomeFragment) mFragments[0];
            homeFragment.refreshMobileOA();
        } else if (tabLayout.getSelectedTabPosition() == 1) {
            MessageFragment fragment = (MessageFragment) mFragments[1];
        } else if (tabLayout.getSelectedTabPosition() == 2) {
            AXXFragment axxFragment = (AXXFragment) mFragments[2];
            axxFragment.refreshView();
        } else if (tabLayout.getSelectedTabPosition() == 4) {
            MineFragment mineFragment = (MineFragment) mFragments[4];
            mineFragment.reloadData();
        }
        updateUnreadLabel();
        ChatHelper sdkHelper = ChatHelper.getInstance();
        sdkHelper.pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * super is not called, so nothing goes into outState, not even the support FragmentManager
     * state that super would store.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start: pending sport data is uploaded and the contact and chat-room
        // caches are reloaded. The token, code, type and password are then passed to UserDetailShare
        // (the practice module's SurePwdActivity compares the password), the appId empty.
        upLoadSportCache();
        upLoadImDataCahe();
        String userToken = GlobalPreference.getString(this, "access_token");
        String userCode = GlobalPreference.getString(this, "userCode");
        String userType = GlobalPreference.getString(this, "userType");
        UserDetailShare.saveUserDetail(userToken, userCode, userType, GlobalPreference.getString(this, "password"), "");
    }

    /**
     * Starts the two requests one after the other without waiting; their replies may come back in
     * either order, and each rebuilds only its own ImDataCache lists.
     */
    private void upLoadImDataCahe() {
        loadContactGroupList();
        loadChatRoomGroupList();
    }

    /**
     * On a reply whose flag passes, it parses the groups, drops any group named "我的好友", puts an
     * empty group "示例单位" first, rebuilds the cache, and then gives that first group the
     * organization head count. On a network error it only shows a toast, and ImDataCache keeps
     * whatever it held before.
     */
    public void loadContactGroupList() {
        RemoteDataSource.getInstance().mailListGroupHomePage(this, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {

                if (InterfaceParsUtil.isFlag(response)) {
                    String data = InterfaceParsUtil.getData(response);
                    List<UserGroupEntity> userGroupEntities = ParseUtils.jsonToList(data, UserGroupEntity.class);
                    for (int i = 0; i < userGroupEntities.size(); i++) {
                        if (userGroupEntities.get(i).name.equals("我的好友")) {
                            userGroupEntities.remove(i);
                        }

                    }
                    // This group goes in at index 0 with an empty member list, and doImDataCache
                    // skips index 0 when it counts members.
                    UserGroupEntity userGroupEntity = new UserGroupEntity();
                    userGroupEntity.isExpand = false;
                    userGroupEntity.name = "示例单位";
                    userGroupEntity.mailListGroupShowVoList = new ArrayList<>();
                    userGroupEntities.add(0, userGroupEntity);
                    doImDataCache(userGroupEntities);
                    // Must come after doImDataCache, which sets mOrganizationNumber. Example:
                    // groups [示例单位, A with 3, B with 5] give 3 + 5 = 8, so peopleNum becomes "8".
                    userGroupEntities.get(0).peopleNum = "" + ImDataCache.mOrganizationNumber;
                    // Index 3 holds the ContactFragment1 that initFragments made; refreshList
                    // redraws it from the cache rebuilt above.
                    ContactFragment1 contactFragment1 = (ContactFragment1) mFragments[3];
                    if (contactFragment1 != null) {
                        contactFragment1.refreshList();
                    }
                }


            }

            @Override
            public void onError(String error) {
                ToastUtils.showShort("网络异常");
            }
        });

    }

    /**
     * Fetches the user's group chats, flattens them into ImDataCache through doChatRoomCache, then
     * has the contact fragment update its group count. On error it only shows a toast.
     */
    public void loadChatRoomGroupList() {
        RemoteDataSource.getInstance().getmyGroupChat(this, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {


                if (InterfaceParsUtil.isFlag(response)) {
                    String data = InterfaceParsUtil.getData(response);
                    List<MyGroupChatVo.DataBean> list = ParseUtils.jsonToList(data, MyGroupChatVo.DataBean.class);
                    doChatRoomCache(list);

                    // The reply can come back before initFragments has run, so both the array and
                    // its entry are checked.
                    if (null != mFragments && null != mFragments[3]) {
                        ContactFragment1 contactFragment1 = (ContactFragment1) mFragments[3];
                        contactFragment1.refreshGroupNum();
                    }

                }


            }

            @Override
            public void onError(String error) {
                ToastUtils.showShort("网络异常");
            }
        });

    }


    /**
     * Assigns new lists rather than clearing the old ones, so code still holding an old list keeps
     * the old content. mUserList gets the members of every group, but mOrganizationNumber counts
     * only groups from index 1 on. Example: sizes [0, 3, 5] give mUserList 8 entries and a count
     * of 8.
     */
    private void doImDataCache(List<UserGroupEntity> userGroupEntityList) {
        ImDataCache.mUserGroupList = new ArrayList<>();
        ImDataCache.mUserGroupList.addAll(userGroupEntityList);
        ImDataCache.mUserList = new ArrayList<>();
        int number = 0;
        for (int i = 0; i < userGroupEntityList.size(); i++) {

            if (i != 0) {
                number += ListUtils.getSize(userGroupEntityList.get(i).mailListGroupShowVoList);
            }
            ImDataCache.mUserList.addAll(userGroupEntityList.get(i).mailListGroupShowVoList);
        }
        ImDataCache.mOrganizationNumber = number;
    }

    /**
     * mChatRoomGroupList keeps the groups as the server sent them, and mChatRoomList joins every
     * group's getDifferGroupVos list, in group order.
     */
    private void doChatRoomCache(List<MyGroupChatVo.DataBean> groupList) {
        ImDataCache.mChatRoomGroupList = new ArrayList<>();
        ImDataCache.mChatRoomGroupList.addAll(groupList);
        ImDataCache.mChatRoomList = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            ImDataCache.mChatRoomList.addAll(groupList.get(i).getDifferGroupVos());
        }
    }

    /**
     * If FileUtil holds no data, no request is made. The cache is cleared only after a successful
     * upload. A failure leaves the file in place, so the next onStart sends the same data again.
     */
    private void upLoadSportCache() {
        String sportcahce = FileUtil.getSportData();
        if (!TextUtils.isEmpty(sportcahce)) {
            OkHttpHelper.getInstance().upLoadSport(GlobalPreference.getString(this, "userCode"), sportcahce).setOnOkhttpCallback(new OkHttpHelper.OnOkhttpCallback() {
                @Override
                public void onSuccess(String data) {

                    boolean cleared = FileUtil.clearSportCache();
                    Log.e("homeactivity", "onSuccess: " + cleared);
                }

                @Override
                public void onFail(String msg) {
                    Log.e("homeactivity", "onFail: " + msg);
                }
            });
        }
    }

    /**
     * Only request 101 with result 1001 is handled: a non-null "result" string extra is opened in
     * WebActivity, and every other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 1001) {
            if (data != null) {
                if (data.getStringExtra("result") != null) {
                    WebActivity.loadUrl(HomeActivity.this, data.getStringExtra("result"));
                }
            }


        }
    }

    /**
     * Broadcast that TalkReceiver turns into a call screen; onCreate registers it for this
     * activity.
     */
    public static final String ACTION_STARTCALL = "com.iflytek.im.callmemaybe";
    private BroadcastReceiver broadcastReceiver = null;
    /**
     * Its length, 5, sets how many tabs initTabLayout builds. Indices line up with tabIconRes and
     * mFragments. Index 2 is the center tab, with empty text and a circle icon; onAXXClick selects
     * it.
     */
    int[] tabNameRes
            = {R.string.home, R.string.msg, R.string.empty, R.string.contact, R.string.mine};
    int[] tabIconRes
            = {R.drawable.bottom_tab_home, R.drawable.bottom_tab_msg, R.drawable.circle_white, R.drawable.bottom_tab_contact, R.drawable.bottom_tab_mine};

    int[] tabNameRes1
            = {R.string.empty, R.string.msg, R.string.empty, R.string.contact, R.string.mine};
    int[] tabIconRes1
            = {R.drawable.bottom_tab_home, R.drawable.bottom_tab_msg, R.drawable.circle_white, R.drawable.bottom_tab_contact, R.drawable.bottom_tab_mine};

    /**
     * Every received message triggers the notifier's tone or vibration on its own, and then the UI
     * is refreshed once for the whole batch. Read, delivered and changed events are ignored.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                ChatHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
            }
            refreshUIWithMessage();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            refreshUIWithMessage();
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };
    /**
     * Added in onCreate and removed in onPause. After a successful migration it refreshes the
     * badge; a toast reports either outcome.
     */
    EMClientListener clientListener = new EMClientListener() {
        @Override
        public void onMigrate2x(boolean success) {
            Toast.makeText(HomeActivity.this, "onUpgradeFrom 2.x to 3.x " + (success ? "success" : "fail"), Toast.LENGTH_LONG).show();
            if (success) {
                refreshUIWithMessage();
            }
        }
    };

    /**
     * For ACTION_STARTCALL it opens TestCallActivity with "flag" true and the "userId" extra
     * passed on as "uuid". NEW_TASK lets the receiver's Context start the activity even if that
     * Context is not an Activity.
     */
    public class TalkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_REMIND.equals(action)) {

            } else if (ACTION_STARTCALL.equals(action)) {
                String uid = intent.getStringExtra("userId");
                Intent intents = new Intent(HomeActivity.this, TestCallActivity.class);
                intents.putExtra("flag", true);
                intents.putExtra("uuid", uid);
                intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intents);
            }
        }
    }

    /**
     * Registered through LocalBroadcastManager in onDataInit, so only broadcasts sent inside this
     * app process reach it.
     */
    public class RemindReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_REMIND.equals(action)) {
                refreshRemind();
            }
        }
    }

    private TabLayout tabLayout;
    private TextView axxToast;
    private TextView axxToast2;
    /**
     * Built once in onDataInit. Each index is the tab position that shows it, and displayFragment
     * and the lifecycle methods cast entries by that index.
     */
    private Fragment[] mFragments;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }

        }
    };
    private BroadcastReceiver mRemindReceiver;


    private BroadcastReceiver callReceiver;

    /**
     * Sets up the user code and voice helper, sends the version report, handles a pending push
     * jump, loads the user info that starts location, requests the push token and registers the
     * client listener. It then asks for location permission, registers the call receiver and logs
     * in with the user code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceManager.initUserCode(this);
        AIUIHelper.registInstance(this);
        AIUIHelper.setStudentNo(GlobalPreference.getString(this, "userCode"));
        updateUserVersion();
        checkFromPush();
        getUserMsg();

        HMSPushHelper.getInstance().getHMSToken(this);
        EMClient.getInstance().addClientListener(clientListener);
        // From API 29 background location is a separate permission, so it is asked for here
        // alongside coarse location. Both branches use request code 101.
        if (Build.VERSION.SDK_INT >= 29) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 101);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }

        //注册呼叫监听
        callReceiver = new TalkReceiver();
        IntentFilter filterCall = new IntentFilter();
        filterCall.addAction(ACTION_STARTCALL);
        registerAppReceiver(callReceiver, filterCall);

        // The same "userCode" preference that onCreate sets as the student number is used as the
        // login id.
        String userId = GlobalPreference.getString(getApplicationContext(), "userCode");

        doLoginYxl(userId);

    }

    /**
     * From API 33 the flag keeps the receiver from taking broadcasts from other apps; older
     * versions use the two-argument form, which takes no flags.
     */
    private Intent registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            return registerReceiver(receiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
        }
        return registerReceiver(receiver, filter);
    }

    /**
     * The raw success data goes straight to the location service as its "data" extra. A failure
     * shows the message through runOnUiThread, so the toast is shown on the UI thread.
     */
    private void getUserMsg() {
        OkHttpHelper.getInstance().getUserMessage(this).setOnOkhttpCallback(new OkHttpHelper.OnOkhttpCallback() {
            @Override
            public void onSuccess(String data) {
                startLocationService(data);
            }

            @Override
            public void onFail(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(msg);
                    }
                });

            }
        });
    }

    /**
     * Reads one-shot flags that push handling left in GlobalVariable. An IM push selects the
     * message tab, which needs the tabs from initTabLayout to exist already. An other push opens
     * mobJumpUrl, or the fixed page when the URL is empty or the text "null". The flags and URL
     * are then reset, so the jump happens once.
     */
    private void checkFromPush() {
        if (GlobalVariable.isImFromPush) {
            tabLayout.getTabAt(1).select();
        } else if (GlobalVariable.isMobFromPush) {
            Log.d("2222222222222222", "isMobFromPush:" + GlobalVariable.isMobFromPush);
            if (!TextUtils.isEmpty(GlobalVariable.mobJumpUrl) && !TextUtils.equals(GlobalVariable.mobJumpUrl, "null")) {
                WebActivity.loadUrl(this, GlobalVariable.mobJumpUrl);
            } else {
                WebActivity.loadUrl(this, "https://in.school.example/dist-scps/#/message/index");
            }
        }
        GlobalVariable.isMobFromPush = false;
        GlobalVariable.isImFromPush = false;
        GlobalVariable.mobJumpUrl = "";
    }

    /**
     * Starts AxxLocationService only if it is not already running. From API 26
     * startForegroundService is used, and the service must then call startForeground quickly or
     * the system stops it.
     */
    public void startLocationService(String data) {
        Log.w(TAG, "startLocationService: " + isServiceRunning());
        if (isServiceRunning()) {
            Log.w(TAG, "定位已经开启");
        } else {
            Log.w(TAG, "正在开启定位");
            Intent intent = new Intent(this, AxxLocationService.class);
            intent.putExtra("flag", true);
            intent.putExtra("data", data);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    /**
     * 服务是否存活
     */
    public boolean isServiceRunning() {
        boolean isRuning = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < services.size(); i++) {
            if ("cn.edu.zalvedor.axx.service.AxxLocationService".equals(services.get(i).service.getClassName()) || "my_process".equals(services.get(i).service.getClassName())) {
                isRuning = true;
                break;
            }
        }
        return isRuning;
    }

    /**
     * super is not called, so Back never finishes the activity directly; ExitUtil decides what
     * happens.
     */
    @Override
    public void onBackPressed() {
        ExitUtil.getInstance().exitShowToast(this);
    }

    /**
     * Builds the exit receiver and the tab listener. Selecting a tab goes to displayFragment;
     * reselecting the contact tab only hides its red tip.
     */
    @Override
    protected void onActionInit() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (BROACAST_EXITAPP.equals(intent.getAction())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoginActivity.reLogin(HomeActivity.this);
                            LoginHelper.logoutIM(HomeActivity.this);
                            finish();
                        }
                    });
                }
            }
        };
        registerAppReceiver(broadcastReceiver, new IntentFilter(BROACAST_EXITAPP));
        registerAppReceiver(broadcastReceiver, new IntentFilter(BROACAST_NOTIFICATION));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                displayFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 3) {
                    tabLayout.getTabAt(3).getCustomView().findViewById(R.id.msg_tip).setVisibility(View.GONE);
                }
            }
        });
        // 首页按钮：快速双击回到顶部，否则切换到首页
        findViewById(R.id.home_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two taps within the window scroll the home fragment to the top; a single tap
                // only selects tab 0.
                if (ExitUtil.isFastDoubleClick(1000)) {
                    HomeFragment fragment = (HomeFragment) mFragments[0];
                    fragment.gotoTop();

                } else {
                    tabLayout.getTabAt(0).select();
                }

            }
        });

    }

    /**
     * Registers this activity as the call-event listener before the login starts, so invitations
     * that come after login reach onRemoteInvitationReceived.
     */
    private void doLoginYxl(String userId) {
        SocialApplication.getInstance().registerEventListener(this);
        SocialApplication.getInstance().doLoginYxl(userId);
    }

    /**
     * Shows a banner for 3 seconds; an empty message shows nothing. A tap parses extra as JSON and
     * reads its "type" field, itself a JSON string, into a JpushEntity. The page opens only when
     * extend starts with "http" and is not "IMNewFriend". If extra is not valid JSON, the tap does
     * nothing.
     */
    private void showMessages(String message, final String extra) {
        if (!TextUtils.isEmpty(message)) {

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String typeJson = "";

                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        typeJson = jsonObject.optString("type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    if (!TextUtils.isEmpty(typeJson)) {
                        Gson gson = new Gson();
                        JpushEntity entity = gson.fromJson(typeJson, JpushEntity.class);

                        if (!"IMNewFriend".equals(entity.getExtend()) && !TextUtils.isEmpty(entity.getExtend()) && entity.getExtend().startsWith("http")) {
                            WebActivity.loadUrl(mContext, entity.getExtend());
                        }

                    }

                }
            };
            // Picks the banner by length: a 20-character message shows the axxToast2 one, and a
            // 10-character message the axxToast one. Both get the text so either can be shown.
            if (message.length() > 15) {
                ((View) axxToast2.getParent()).setVisibility(View.VISIBLE);
                ((View) axxToast2.getParent()).setOnClickListener(onClickListener);
            } else {
                ((View) axxToast.getParent()).setVisibility(View.VISIBLE);
                ((View) axxToast.getParent()).setOnClickListener(onClickListener);
            }

            axxToast.setText(message);
            axxToast2.setText(message);
            // Hides both banners and clears both texts after 3000 ms, whichever one was shown.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((View) axxToast.getParent()).setVisibility(View.GONE);
                    ((View) axxToast2.getParent()).setVisibility(View.GONE);
                    axxToast.setText("");
                    axxToast2.setText("");
                }
            }, 3000);
        }

    }

    /**
     * Starts with both banners hidden. mFragments is set before initTabLayout because tab
     * selection callbacks index into it. The remind receiver is then registered locally.
     */
    @Override
    protected void onDataInit() {
        ((View) axxToast.getParent()).setVisibility(View.GONE);
        ((View) axxToast2.getParent()).setVisibility(View.GONE);
        this.mFragments = initFragments();
        initTabLayout();

        DefaultPreference.getInt(mContext, "appCount");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REMIND);
        mRemindReceiver = new RemindReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mRemindReceiver, filter);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_main;
    }

    /**
     * Looks up the views that onDataInit, onActionInit and the tab code use afterwards.
     */
    @Override
    protected void onViewInit() {
        tabLayout = (TabLayout) this.findViewById(R.id.tabs);
        axxToast = (TextView) this.findViewById(R.id.toast_axx);
        axxToast2 = (TextView) this.findViewById(R.id.toast_axx_2);

    }

    /**
     * Each tab gets its own view inflated from adapter_tab_bottom; that view also holds the
     * msg_tip and unread_msg_number views used later. Any item of the popup created here makes the
     * home fragment go to its top.
     */
    private void initTabLayout() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        LayoutInflater inflater = LayoutInflater.from(getBaseContext());
        for (int i = 0; i < tabNameRes.length; i++) {
            View view = inflater.inflate(R.layout.adapter_tab_bottom, null);
            final ImageView imgV = view.findViewById(R.id.icon);
            TextView txtV = view.findViewById(R.id.txt);
            txtV.setText(tabNameRes[i]);
            imgV.setImageResource(tabIconRes[i]);
            TabLayout.Tab tab = tabLayout.newTab().setCustomView(view);
            tabLayout.addTab(tab);
        }
        hjPopupOption = new HjPopupOption(this);
        hjPopupOption.setItemClickListener(new HjPopupOption.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                HomeFragment homeFragment = (HomeFragment) mFragments[0];
                homeFragment.gotop();

            }
        });

    }

    /**
     * Called from chat SDK listener callbacks; the work is posted with runOnUiThread because it
     * changes views.
     */
    private void refreshUIWithMessage() {
        runOnUiThread(new Runnable() {
            public void run() {
                // 刷新bottom bar消息未读数
                updateUnreadLabel();
                if (tabLayout.getSelectedTabPosition() == 1) {
                    MessageFragment communityFragment = (MessageFragment) mFragments[1];
                }

            }
        });
    }

    // 初始化Fragment
    private Fragment[] initFragments() {
        Repository repository = Injection.provideLotterysRepository(mContext);
        Fragment[] fragments = new Fragment[5];
        //首页
        fragments[0] = new HomeFragment();
        new HomePresenter(repository, (HomeContract.HomeView) fragments[0]);
        //消息
        fragments[1] = new MessageFragment();

        //AXX
        fragments[2] = new AXXFragment();
        //通讯录
        fragments[3] = new ContactFragment1();

        // 我的
        fragments[4] = new MineFragment();
        return fragments;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        displayFragment(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (tab.getPosition() == 3) {
            tabLayout.getTabAt(3).getCustomView().findViewById(R.id.msg_tip).setVisibility(View.GONE);
        }
    }

    /**
     * Selecting tab 2 fires the tab listener, which calls displayFragment(2).
     */
    public void onAXXClick(View view) {
        tabLayout.getTabAt(2).select();
    }

    // 切换显示界面
    private void displayFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        HomeFragment homeFragment = (HomeFragment) mFragments[0];
        // Tells the home fragment whether it is the visible one; only position 0 sets true.
        if (position != 0) {
            homeFragment.setIN(false);
        } else {
            homeFragment.setIN(true);
        }

        String tag = "fragment_" + position;
        // An add queued in this transaction is not yet in the FragmentManager, so the hide loop
        // below cannot find it and only show applies to it.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            transaction.add(R.id.contentFrame, mFragments[position], tag);
            homeFragment.hide();
            hideHJ();
        } else {
            if (position == 0) {
            } else if (position == 1) {
                homeFragment.hide();
                // Coming back to the message tab reloads both caches through this activity's own
                // request methods.
                upLoadImDataCahe();
                hideHJ();
            } else if (position == 2) {
                homeFragment.hide();
                hideHJ();
                AXXFragment axxFragment = (AXXFragment) mFragments[2];
                axxFragment.refreshView();
            } else if (position == 3) {
                homeFragment.hide();
                hideHJ();
                // The contact tab reloads through ImDataCache's own loaders instead and clears its
                // red tip.
                ImDataCache.loadContactGroupList();
                ImDataCache.loadChatRoomGroupList();
                tabLayout.getTabAt(3).getCustomView().findViewById(R.id.msg_tip).setVisibility(View.GONE);
            } else if (position == 4) {
                homeFragment.hide();
                hideHJ();
            }
        }

        // hide all added fragments
        for (int i = 0; i < mFragments.length; i++) {
            String itemTag = "fragment_" + i;
            Fragment fragment = fragmentManager.findFragmentByTag(itemTag);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // show fragment
        transaction.show(mFragments[position]);
        // commit runs asynchronously, so tag lookups only see a newly added fragment after the
        // transaction has run.
        transaction.commit();
    }

    /**
     * Exposes the bar to other code that needs to select tabs or reach tab views.
     */
    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
    }

    @Override
    public void onLocalInvitationReceived(LocalInvitation invitation) {
        // do nothing
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation invitation, String response) {

    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation invitation, String response) {

    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {

    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
    }

    /**
     * Stores the invitation in the app's global state, then opens the call screen with the
     * invitation content as channel, the caller id as peer and role 1. The other invitation and
     * channel callbacks do nothing.
     */
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation invitation) {
        Log.i("BaseActivity", "onRemoteInvitationReceived from caller:" + invitation.getCallerId());
        SocialApplication.getInstance().global().setRemoteInvitation(invitation);
        gotoCallingActivity(invitation.getContent(), invitation.getCallerId(), 1);
    }

    /**
     * Passes channel, peer and role under the "key-calling-*" extras to CallRtmActivity.
     */
    protected void gotoCallingActivity(String channelName, String peerId, int callState) {
        Intent intent = new Intent(this, CallRtmActivity.class);
        intent.putExtra("key-calling-channel", channelName);
        intent.putExtra("key-calling-peer", peerId);
        intent.putExtra("key-calling-role", callState);
        startActivity(intent);
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation invitation) {

    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation invitation) {
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation invitation) {
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
    }


    /**
     * Shows the contact tab tip. It is hidden again when tab 3 is reselected or shown again
     * through displayFragment.
     */
    private void refreshRemind() {
        tabLayout.getTabAt(3).getCustomView().findViewById(R.id.msg_tip).setVisibility(View.VISIBLE);
    }

    /**
     * Undoes what onResume added: the message listener and the ChatHelper activity push. It also
     * removes clientListener, which onCreate added.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().removeClientListener(clientListener);
        ChatHelper sdkHelper = ChatHelper.getInstance();
        sdkHelper.popActivity(this);
    }

    /**
     * Each receiver is unregistered from the manager it was registered with, then set to null so a
     * repeated call skips it. destroyInstance pairs with registInstance in onCreate.
     */
    @Override
    public void onDestroy() {
        if (null != broadcastReceiver) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (mRemindReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRemindReceiver);
            mRemindReceiver = null;
        }
        if (callReceiver != null) {
            unregisterReceiver(callReceiver);
            callReceiver = null;
        }

        AIUIHelper.destroyInstance();
        super.onDestroy();

    }

    /**
     * Above 99 the badge shows "···", from 1 to 99 the number, and at 0 it is INVISIBLE, so the
     * tab layout keeps the label's space. Example: 120 shows "···", 7 shows "7".
     */
    public void updateUnreadLabel() {
        TextView unreadLabel = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.unread_msg_number);
        int count = getUnreadMsgCountTotal();
        if (count > 0) {
            if (count > 99) {
                unreadLabel.setText("···");
            } else {
                unreadLabel.setText(String.valueOf(count));

            }

            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Total unread count over all conversations, as reported by the chat SDK's chat manager.
     */
    public int getUnreadMsgCountTotal() {
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    /**
     * Static, so any screen can open it with its own Context. It shows a 4-column grid of the five
     * share targets. Tapping any item dismisses the sheet and runs the same runnable, whatever the
     * position; Cancel only dismisses.
     */
    public static void showShareDialog(final Context context, final Runnable runnable) {

        final View shareDailogView = LayoutInflater.from(context).inflate(R.layout.alert_share, null);
        final RecyclerView sharesList = (RecyclerView) shareDailogView.findViewById(R.id.list_shares);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        sharesList.setLayoutManager(gridLayoutManager);
        final int space = context.getResources().getDimensionPixelSize(R.dimen.x30);
        final int vspace = context.getResources().getDimensionPixelSize(R.dimen.y30);
        sharesList.addItemDecoration(new RecyclerItemDecoration(space, vspace, 4));
        final ShareRecyclerViewAdapter adapter = new ShareRecyclerViewAdapter(getServiceList());
        sharesList.setAdapter(adapter);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        shareDailogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        adapter.setOnItemClickListener(new OnRecyclerViewItemClick() {
            @Override
            public void onItemClick(Object entity, int position) {
                bottomSheetDialog.dismiss();
                runnable.run();
            }
        });
        bottomSheetDialog.setContentView(shareDailogView);
        bottomSheetDialog.show();

    }

    /**
     * Puts itemSpace on both sides of every cell, so neighbours sit 2 × itemSpace apart. Positions
     * 0 to 3, the first row of four columns, get vSpace below; position 4 and later get no bottom
     * gap.
     */
    static class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
        private int itemSpace;
        private int itemNum;
        private int vSpace;

        public RecyclerItemDecoration(int itemSpace, int vSpace, int itemNum) {
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
            this.vSpace = vSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = itemSpace;
            outRect.left = itemSpace;
            if (parent.getChildLayoutPosition(view) > 3) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = vSpace;
            }
        }
    }

    /**
     * Names and icons are parallel arrays matched by index; their order is the order of the grid.
     */
    private static List<ShareEntity> getServiceList() {
        List<ShareEntity> serviceEntityList = new ArrayList<>();
        String[] serviceNames = new String[]{"好友", "微信好友", "朋友圈", "QQ好友", "QQ空间"};
        int[] serviceIcons = new int[]{R.mipmap.ic_share_msg, R.mipmap.ic_share_micromsg, R.mipmap.ic_share_wxquan, R.mipmap.ic_share_qq, R.mipmap.ic_share_tecent};
        for (int i = 0; i < serviceNames.length; i++) {
            ShareEntity entity = new ShareEntity();
            entity.setIcon(serviceIcons[i]);
            entity.setText(serviceNames[i]);
            serviceEntityList.add(entity);
        }
        return serviceEntityList;
    }
    /**
     * The reply is only logged and errors are ignored, so this never changes the UI.
     */
    private void updateUserVersion() {
        RemoteDataSource.getInstance().updateUserVersion(this, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                Log.d("HomeActivity",response);
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Does nothing until initTabLayout has created the popup.
     */
    public void showHJ() {

        if (hjPopupOption != null) {
            hjPopupOption.showhj();
        }
    }

    /**
     * displayFragment calls this when any tab other than home is shown, so the popup closes when
     * the user leaves home.
     */
    public void hideHJ() {
        if (hjPopupOption != null) {
            hjPopupOption.dismiss();
        }
    }
    public void GoneHJ(){

    }
}
