package cn.edu.zalvedor.axx.app;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.openduo.EngineEventListener;
import cn.edu.zalvedor.axx.openduo.IEventListener;
import cn.edu.zalvedor.axx.openduo.SPUtils;
import cn.edu.zalvedor.axx.service.DemoPushService;
import cn.edu.zalvedor.axx.util.PreferenceManager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.iflytek.askrobot.AskRobotApp;
import com.iflytek.classroomattendance.application.MyApplicationIml;
import com.iflytek.practicemanage.IFlyApp;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.commonsdk.UMConfigure;
import com.yhao.floatwindow.FloatWindow;


import io.agora.rtm.ErrorInfo;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

/**
 * The app's Application. It is the one Application object of the app and its modules: through
 * IFlyApp it is the practice module's application and the attendance module's MyApplicationIml
 * (initIdentityVerifier, iFlyApp), and it hands itself to the assistant module (AskRobotApp).
 * onCreate starts what the screens expect started: preferences, the image loader, analytics,
 * push, IM, the feedback float window and the call client (Agora RTM).
 */
public class SocialApplication extends IFlyApp {

    private static final String TAG = "SocialApplication";

    private static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    private static final String UMENG_CHANNEL = "underline";
    private static final String AGORA_APP_ID = "YOUR_AGORA_APP_ID";
    /** 悬浮窗打开的意见反馈页面 */
    private static final String FEEDBACK_URL = "https://in.school.example/zhxy-scps/index.do#/feedback/submit";

    private static SocialApplication instance;

    public static Context applicationContext;

    private RtmClient mRtmClient;

    /** Hands the call client's events to the registered listeners (screens, services). */
    private final EngineEventListener mEventListener = new EngineEventListener();

    private final Global mGlobal = new Global();

    public static SocialApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        applicationContext = this;
        // The modules' base classes read iFlyApp during super.onCreate().
        MyApplicationIml.iFlyApp = this;
        super.onCreate();
        PreferenceManager.init(this);
        AskRobotApp.init(this);
        initImageLoader();
        initUmeng();
        PushManager.getInstance().initialize(this, DemoPushService.class);
        initIm();
        initFloatWindow();
        initRtm();
    }

    /**
     * MyApplicationIml answers iFlyApp.getApplicationContext(), which is this object: answer it
     * here, or the call recurses.
     */
    @Override
    public Context getApplicationContext() {
        return this;
    }

    private void initImageLoader() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Analytics start fully only once the user has agreed to the privacy terms (SplashActivity
     * asks); until then only preInit.
     */
    private void initUmeng() {
        if (PreferenceManager.getInstance().getAgreeResponsePrivacy()) {
            UMConfigure.init(this, UMENG_APPKEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
        } else {
            UMConfigure.preInit(this, UMENG_APPKEY, UMENG_CHANNEL);
        }
    }

    private void initIm() {
        EMOptions options = new EMOptions();
        // Invitations to groups and friend requests are answered by the user.
        options.setAcceptInvitationAlways(false);
        EMClient.getInstance().init(this, options);
    }

    /**
     * The feedback button floating over the main screen; the web tabs show or hide it
     * (FloatWindow.get()) depending on the page.
     */
    private void initFloatWindow() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.icon_remind);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.loadUrl(v.getContext(), FEEDBACK_URL);
            }
        });
        int size = dp(48);
        FloatWindow.with(this)
                .setView(imageView)
                .setWidth(size)
                .setHeight(size)
                .setX(getResources().getDisplayMetrics().widthPixels - size)
                .setY(getResources().getDisplayMetrics().heightPixels / 2)
                .setDesktopShow(false)
                .build();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initRtm() {
        try {
            mRtmClient = RtmClient.createInstance(this, AGORA_APP_ID, mEventListener);
            mRtmClient.getRtmCallManager().setEventListener(mEventListener);
        } catch (Exception e) {
            Log.e(TAG, "RTM client not created", e);
        }
    }

    public RtmClient rtmClient() {
        return mRtmClient;
    }

    /** The listener gets the call client's events until it is removed. */
    public void registerEventListener(IEventListener listener) {
        mEventListener.registerEventListener(listener);
    }

    public void removeEventListener(IEventListener listener) {
        mEventListener.removeEventListener(listener);
    }

    /** Logs the user in to the call client (RTM), with the user's code as its id. */
    public void doLoginYxl(final String userId) {
        if (mRtmClient == null) {
            return;
        }
        mRtmClient.login(null, userId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i(TAG, "rtm client login success: " + userId);
                // The call screens name a call's channel after the caller's call id.
                SPUtils.saveUserId(SocialApplication.this, userId);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.i(TAG, "rtm client login failed: " + errorInfo.getErrorCode());
            }
        });
    }

    public Global global() {
        return mGlobal;
    }

    /** Call state shared between the main screen and the call screen. */
    public static class Global {
        private RemoteInvitation mRemoteInvitation;

        public RemoteInvitation getRemoteInvitation() {
            return mRemoteInvitation;
        }

        public void setRemoteInvitation(RemoteInvitation remoteInvitation) {
            mRemoteInvitation = remoteInvitation;
        }
    }
}
