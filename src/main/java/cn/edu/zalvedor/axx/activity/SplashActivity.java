/*
 * Runs the launch screen: it asks for runtime permissions, gets privacy-policy consent, lets a
 * presenter report the login state and an advert, then goes to the home, fingerprint-unlock or
 * login screen, or simply finishes. Control moves from onGranted to the presenter, and from
 * onLogin to getAdvertisment. From showAdv it reaches checkLogin either at once or through a
 * delayed runnable, and a tap on the skip button or advert calls checkLogin directly. These paths
 * share mLoginState, isLogin and the stored consent flag, and checkLogin only routes once onLogin
 * has set a state of 1 or 3.
 */
package cn.edu.zalvedor.axx.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.config.GlobalVariable;
import cn.edu.zalvedor.axx.dialog.AgreeResponsePrivacyDialog;
import cn.edu.zalvedor.axx.huanxin.ChatHelper;
import cn.edu.zalvedor.axx.huanxin.loginhelper.LoginHelper;
import cn.edu.zalvedor.axx.model.SplashEntity;
import cn.edu.zalvedor.axx.presenter.SplashContract;
import cn.edu.zalvedor.axx.presenter.SplashPresenter;
import cn.edu.zalvedor.axx.source.Injection;
import cn.edu.zalvedor.axx.util.MobPushUtils;
import cn.edu.zalvedor.axx.util.PreferenceManager;

import com.bumptech.glide.Glide;
import com.iflytek.askrobot.aiui.AIUIHelper;
import com.iflytek.core.permission.PermissionCallback;
import com.iflytek.core.permission.PermissionRequest;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements SplashContract.SplashView, PermissionCallback,
        View.OnClickListener {
    private ImageView mShowAdImg_iv;
    private View mJumpBtn;
    /**
     * Set only through setPresenter; the SplashPresenter built in onDataInit is not kept here, so
     * code that calls mPresenter relies on that callback having run first.
     */
    private SplashContract.SplashBasePresenter mPresenter;
    private SplashEntity mSplashEntity;
    private int mRetryCount = 0;
    /**
     * Stays -1 until onLogin; checkLogin acts on 1 (home or finish) and 3 (login screen), and
     * showAdv only moves on when it is above 0.
     */
    private int mLoginState = -1;
    /**
     * Set true by a tap on the skip button or advert, so runnables already posted by delay2Jump no
     * longer route when they fire.
     */
    private boolean isLogin = false;

    /**
     * Built on the thread that creates the activity, so message 1 from gotoHomeActivity is handled
     * later on that thread, after the current routing call has returned, and starts the IM login.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    doIMLogin();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so old tokens are blanked before the base class sets up.
        clearToken();
        super.onCreate(savedInstanceState);
        //讯飞语音入口
        AIUIHelper.registInstance(mContext);
        ChatHelper.getInstance().initHandler(getMainLooper());
        Bundle bundle = getIntent().getExtras();
        showBundleData(bundle);
        parsePushIntentData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //隐私政策弹框
        if (!PreferenceManager.getInstance().getAgreeResponsePrivacy()) {
            AgreeResponsePrivacyDialog.show(this, v -> {
                PreferenceManager.getInstance().setAgreeResponsePrivacy(true);
                initUMConfigure(mContext);
                delay2Jump();
            });
        }
    }

    //该方法可以清除  之前用过旧的方式获取的token
    public void clearToken() {
        // The HAS_CLEAR_TOKEN_1 flag makes this a one-time step: the first launch blanks both
        // tokens and sets the flag, and later launches skip the block.
        if (!GlobalPreference.getBoolean(this, "HAS_CLEAR_TOKEN_1")) {
            GlobalPreference.putBoolean(this, "HAS_CLEAR_TOKEN_1", true);
            GlobalPreference.putString(this, "access_token", "");
            GlobalPreference.putString(this, "refresh_token", "");
        }
    }

    /**
     * 解析推送传递过来的数据
     */
    private void parsePushIntentData() {
        try {
            // Marks the launch as an IM push only when it is not already flagged as a Mob push;
            // any exception from reading the intent is printed and ignored.
            if (!GlobalVariable.isMobFromPush && MobPushUtils.isImPush(getIntent())) {
                GlobalVariable.isImFromPush = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示bundle内容
     */
    public void showBundleData(Bundle bundle) {
        // Logs every extra at error level, e.g. extras {a=1} give "Bundle{ a => 1; }Bundle"; a
        // null bundle logs "null".
        if (bundle == null) {
            Log.e("aaaa: ", "null");
        } else {
            String str = "Bundle{";
            for (String key : bundle.keySet()) {
                str += " " + key + " => " + bundle.get(key) + ";";
            }
            str += " }Bundle";
            Log.e("aaaa: ", str);
        }
    }

    @Override
    protected boolean needCheckUpdate() {
        return false;
    }

    @Override
    protected void onActionInit() {
        mJumpBtn.setOnClickListener(this);
        mShowAdImg_iv.setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        new SplashPresenter(Injection.provideLotterysRepository(mContext), this);

        // Request code 0 with this activity as callback: onGranted starts the presenter and
        // onDenied only shows a toast, so in this class the splash flow starts only from
        // onGranted.
        new PermissionRequest(mContext, new String[]{
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO",
                "android.permission.CAMERA",
                "android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE"
        }, 0, this).start();
        initPermission();
    }


    /**
     * 对以下权限进行申请：
     * <p>
     * "android.permission.DISABLE_KEYGUARD"
     */
    private void initPermission() {
        // Only on API 23 and above; the list always holds the single keyguard permission, so the
        // size check passes and the request is made with code 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissions[] = {
                    "android.permission.DISABLE_KEYGUARD",
            };

            ArrayList<String> toApplyList = new ArrayList<>();
            for (String perm : permissions) {
                toApplyList.add(perm);
            }
            if (toApplyList.size() != 0) {
                requestPermissions(toApplyList.toArray(new String[toApplyList.size()]), 0);
            }

        }
    }

    /**
     * Each call posts its own runnable. Every one of them checks isLogin when it fires, and does
     * nothing once the splash has jumped (consent and the advert each post one).
     */
    private void delay2Jump() {
        android.os.Handler handler = new android.os.Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                // isFinishing also stops a late runnable once checkLogin has finished the
                // activity; the skip button is disabled first, so a tap during routing does
                // nothing.
                if (!isLogin && !isFinishing()) {
                    mJumpBtn.setEnabled(false);
                    checkLogin();
                }


            }
        };
        handler.postDelayed(runnable, 3000);//3秒后执行一次runnable
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onViewInit() {
        mShowAdImg_iv = (ImageView) findViewById(R.id.showAdImg_iv);
        mJumpBtn = findViewById(R.id.btn_jump);
    }

    @Override
    public void onError(String s) {
        ToastUtils.showLong(s);
    }

    @Override
    public void onLogin(int state) {
        // Stores the state before fetching the advert, because showAdv reads mLoginState to decide
        // whether to move on.
        mLoginState = state;
        mPresenter.getAdvertisment(mContext);
    }

    @Override
    public void onDenied(int i, String[] strings) {
        ToastUtils.showLong("权限被拒绝");
    }

    @Override
    public void onGranted(int i) {
        // Guarded because mPresenter stays null until setPresenter has been called.
        if (mPresenter != null) {
            mPresenter.start(mContext, 0);
        }
    }

    @Override
    public void gotoHomeActivity() {
        // Type 2 goes to fingerprint unlock with mode 2 and skips the IM login. Any other type
        // starts the IM login through mHandler and opens HomeActivity, unless a running task
        // already has it as its base activity, in which case this screen just finishes.
        int type = PreferenceManager.getInstance().getFingerUnlockType();
        if (type == 2) {
            //FingerprintUnlockActivity 指纹验证界面。
            FingerprintUnlockActivity.launch(this, 2);
            finish();
        } else {
            mHandler.sendEmptyMessage(1);
            // 如果HomeActivity已经启动就只finish()
            if (!isExsitMianActivity(HomeActivity.class)) {
                jumpActivityWithFinish(HomeActivity.class);
            } else {
                finish();
            }
        }
    }

    @Override
    public void gotoLoginActivity() {
        jumpActivityWithFinish(LoginActivity.class);
    }

    @Override
    public void showAdv(SplashEntity splashEntity) {
        // With no advert, or one with an empty id, it routes at once if a login state has arrived.
        // Otherwise it shows the image, falling back to img_nodata when loading fails, reveals the
        // skip button and routes after the delay.
        if (splashEntity == null || TextUtils.isEmpty(splashEntity.getId())) {
            if (mLoginState > 0)
                checkLogin();
        } else {
            mSplashEntity = splashEntity;
            Glide.with(mContext).load(splashEntity.getUrl())
                    .error(Glide.with(mContext).load(R.mipmap.img_nodata)).
                    into(mShowAdImg_iv);
            mShowAdImg_iv.setVisibility(View.VISIBLE);
            mJumpBtn.setVisibility(View.VISIBLE);
            if (mLoginState > 0)
                delay2Jump();
        }
    }


    @Override
    public void setPresenter(SplashContract.SplashBasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.showAdImg_iv:
                // Taps are ignored when there is no advert or no link. isLogin cancels pending
                // delayed jumps. The link opens in WebActivity only if checkLogin routed and the
                // link starts with "http", so one starting with "ftp" is not opened.
                if (mSplashEntity == null || TextUtils.isEmpty(mSplashEntity.getTzlj())) return;
                isLogin = true;
                if (checkLogin() && !TextUtils.isEmpty(mSplashEntity.getTzlj()) && mSplashEntity.getTzlj().startsWith("http"))
                    WebActivity.loadUrl(mContext, mSplashEntity.getTzlj(), "");
                break;
            case R.id.btn_jump:
                // Disabled at once so repeated taps cannot call checkLogin twice; checkLogin turns
                // it back on if consent is still missing.
                v.setEnabled(false);
                isLogin = true;
                checkLogin();
                break;
        }
    }

    /**
     * Returns true only when it routed. Without consent it turns the skip button back on and shows
     * the dialog again. With consent, state 1 goes home unless isNotPhoneOrPassword returns true,
     * which just finishes the activity, and state 3 opens login. Any other state, including -1
     * before onLogin, does nothing.
     */
    private boolean checkLogin() {
        boolean isNext = false;
        if (!PreferenceManager.getInstance().getAgreeResponsePrivacy()) {
            mJumpBtn.setEnabled(true);
            AgreeResponsePrivacyDialog.show(this, v -> {
                PreferenceManager.getInstance().setAgreeResponsePrivacy(true);
                initUMConfigure(mContext);
                delay2Jump();
            });
        } else {
            if (mLoginState == 1) {
                if (!mPresenter.isNotPhoneOrPassword(mContext)) {
                    gotoHomeActivity();
                    isNext = true;
                } else {
                    finish();
                    isNext = true;
                }
            } else if (mLoginState == 3) {
                gotoLoginActivity();
                isNext = true;
            }
        }
        return isNext;
    }

    /**
     * IM登录接口
     */
    protected void doIMLogin() {
        LoginHelper.loginIm(this);
    }

    //该方法可以显示Activity类的实例是否已存在；

    private boolean isExsitMianActivity(Class<?> cls) {
        // Resolves the class to a component and compares it with the base activity of up to 10
        // running tasks; a class that does not resolve gives false.
        Intent intent = new Intent(this, cls);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    private void initUMConfigure(Context context) {
        // Runs the full init when consent is stored and only preInit otherwise; both callers here
        // store consent just before the call, so they take the init branch.
        UMConfigure.setLogEnabled(true);
        if (PreferenceManager.getInstance().getAgreeResponsePrivacy()) {
            UMConfigure.init(context, "YOUR_UMENG_APPKEY", "underline"
                    , 1, null);
        } else {
            UMConfigure.preInit(context, "YOUR_UMENG_APPKEY", "underline");
        }
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
