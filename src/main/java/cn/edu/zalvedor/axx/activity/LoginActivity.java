/*
 * Login screen with two modes: student account plus password, or mobile number plus SMS code.
 * Which one applies depends on whether parent_login is visible, and every validation, login and
 * text-watch method reads that visibility. Focus and text changes re-run checkInputInfoComplete to
 * enable the login button. The code button starts a 120-second Timer countdown and asks the
 * presenter to send an SMS. The presenter made in onDataInit answers through gotoHomeActivity,
 * onError or onSMSGetFailed. On success, a handler message starts the IM login and the screen
 * moves to HomeActivity. Static helpers reopen this screen or log out from anywhere.
 */
package cn.edu.zalvedor.axx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.helper.SoftKeyboardStateHelper;
import cn.edu.zalvedor.axx.huanxin.loginhelper.LoginHelper;
import cn.edu.zalvedor.axx.presenter.LoginContract;
import cn.edu.zalvedor.axx.presenter.LoginPresenter;
import cn.edu.zalvedor.axx.source.Injection;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.ActivityUtil;
import cn.edu.zalvedor.axx.util.DefaultPreference;
import cn.edu.zalvedor.axx.util.NotificationsUtils;

import com.iflytek.askrobot.aiui.AIUIHelper;
import com.iflytek.core.utils.PreferencesUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;
import com.umeng.analytics.MobclickAgent;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements LoginContract.LoginView,
        View.OnFocusChangeListener, View.OnClickListener, TextWatcher {

    private TextView mValidateCodeLogin_tv;
    private TextView mFindBackPsw_tv;
    private Button mLogin_btn;
    private RelativeLayout mRoot_rlay;
    private SoftKeyboardStateHelper.SoftKeyboardStateListener softKeyboardStateListener;
    private ImageView mNameInput_iv;
    private ImageView mPswInput_iv;
    private EditText mName_et;
    private EditText mPsw_et;
    private TextView mGetcode_btn;
    private LoginContract.LoginBasePresenter mPresenter;
    private EditText mMobile_et;
    private EditText mCode_et;
    private View mParentLogin;

    /**
     * At most one countdown runs at a time. Every stop path cancels it and sets it to null:
     * onDestroy, a restart, expiry and SMS failure.
     */
    private Timer timer;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AIUIHelper.registInstance(mContext);
    }

    @Override
    public void onDestroy() {
        // The timer is stopped before teardown so its task cannot post button updates to a
        // destroyed activity. The request dialog is closed for the same reason.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        progressDismiss();
        super.onDestroy();
    }

    @Override
    protected void onActionInit() {
        mName_et.setOnFocusChangeListener(this);
        mPsw_et.setOnFocusChangeListener(this);
        mPsw_et.addTextChangedListener(this);
        mCode_et.addTextChangedListener(this);
        mMobile_et.addTextChangedListener(this);
        mName_et.addTextChangedListener(this);
        mValidateCodeLogin_tv.setOnClickListener(this);
        mFindBackPsw_tv.setOnClickListener(this);
        mLogin_btn.setOnClickListener(this);
        mGetcode_btn.setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        // The real-time messaging client is logged out each time this screen loads its data. A
        // failed logout is ignored.
        SocialApplication.getInstance().rtmClient().logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(mContext, "11", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
        // These fields are prefilled from the values gotoHomeActivity stored after the last
        // successful login.
        mName_et.setText(DefaultPreference.getString(mContext, "TEMP_USERNAME"));
        mMobile_et.setText(DefaultPreference.getString(mContext, "TEMP_MOBILE"));
        // the presenter registers itself through setPresenter
        new LoginPresenter(Injection.provideLotterysRepository(mContext), this);
        // mPresenter is only assigned in setPresenter, so this call depends on the constructor
        // above having already called back.
        mPresenter.start(mContext, 0);
    }

    @Override
    protected boolean needCheckUpdate() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationsUtils.checkNotificationOpend(this, null, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When the keyboard opens, the root scrolls up by however far the target view's bottom lies
     * below the visible window frame. Example: the view is at y=1500 with height 100 and the
     * visible bottom is 1400, so 1500+100-1400 gives a scroll of 200. Closing the keyboard scrolls
     * back to the origin.
     */
    private void onListenKeyboardLayout(final RelativeLayout root, final View scrollToView) {
        softKeyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);

                int[] location = new int[2];
                scrollToView.getLocationInWindow(location);
                int srollHeight = location[1] + scrollToView.getHeight() - r.bottom; // 计算出需要滚动的高度

                root.scrollTo(0, srollHeight);
            }

            @Override
            public void onSoftKeyboardClosed() {
                root.scrollTo(0, 0);
            }
        };
        SoftKeyboardStateHelper keyboardStateHelper = new SoftKeyboardStateHelper(root);
        keyboardStateHelper.addSoftKeyboardStateListener(softKeyboardStateListener);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_login;
    }

    @Override
    protected void onViewInit() {
        mRoot_rlay = (RelativeLayout) findViewById(R.id.root_rlay);
        mParentLogin = findViewById(R.id.parent_login);
        mNameInput_iv = (ImageView) findViewById(R.id.nameInput_iv);
        mPswInput_iv = (ImageView) findViewById(R.id.pswInput_iv);
        mName_et = (EditText) findViewById(R.id.name_et);
        mPsw_et = (EditText) findViewById(R.id.psw_et);
        mMobile_et = (EditText) findViewById(R.id.mobile_et);
        mCode_et = (EditText) findViewById(R.id.code_et);
        mValidateCodeLogin_tv = (TextView) findViewById(R.id.validateCodeLogin_tv);
        mFindBackPsw_tv = (TextView) findViewById(R.id.findBackPsw_tv);
        mLogin_btn = (Button) findViewById(R.id.login_btn);
        mGetcode_btn = (TextView) findViewById(R.id.btn_getcode);
    }

    private void showProgressDialog(String textStr) {
        RequestDialog.show(this);
    }

    private void progressDismiss() {
        RequestDialog.dismis();
    }

    /**
     * Focus changes also refresh the login button, but only its clickable and selected states;
     * afterTextChanged is what sets it enabled. The name and password icons are highlighted while
     * their field has focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        boolean isInputComplete = checkInputInfoComplete();
        mLogin_btn.setClickable(isInputComplete);
        mLogin_btn.setSelected(isInputComplete);
        switch (v.getId()) {
        case R.id.name_et:
            mNameInput_iv.setSelected(hasFocus);
            break;
        case R.id.psw_et:
            mPswInput_iv.setSelected(hasFocus);
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_getcode:
            // The button is disabled before the request is sent. It comes back either when the
            // countdown reaches zero or through onSMSGetFailed.
            mGetcode_btn.setEnabled(false);
            startTimer();
            mPresenter.sms(mContext, mMobile_et.getText().toString().trim());
            break;
        case R.id.login_btn:
            doLogin();
            break;
        case R.id.validateCodeLogin_tv:
            changeViewState();
            break;
        case R.id.findBackPsw_tv:
            WebActivity.loadUrl(mContext, "https://in.school.example/zhxy-information/mobile-client/findPwd1.do");
            break;

        default:
            break;
        }
    }

    /**
     * Seconds left before another code can be requested. startTimer resets it to 120 on every
     * start.
     */
    private int timeCount = 120;

    /**
     * Any running countdown is replaced. The first tick comes one second after start, then one
     * every second. The decrement runs on the timer thread and the button update on the UI thread.
     * Example: the first tick shows "119 S". After the 120th tick the count is 0, so the button is
     * enabled again, relabelled, and the timer cancelled.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timeCount = 120;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timeCount --;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (timeCount > 0) {
                            mGetcode_btn.setText(timeCount +" S");
                            mGetcode_btn.setEnabled(false);
                        } else {
                            String mobile = mMobile_et.getText().toString().trim();
                            mGetcode_btn.setEnabled(true);
                            mGetcode_btn.setText("获取验证码");
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                        }
                    }
                });

            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Switches mode by flipping both pairs of groups. The toggle label always names the mode the
     * user can switch to, not the current one.
     */
    private void changeViewState() {
        if (mParentLogin.getVisibility() == View.GONE) {
            //账号密码登录状态
            findViewById(R.id.parent_login).setVisibility(View.VISIBLE);
            findViewById(R.id.parent_login_2).setVisibility(View.VISIBLE);
            findViewById(R.id.parent_mobile).setVisibility(View.GONE);
            findViewById(R.id.parent_mobile_2).setVisibility(View.GONE);
            mValidateCodeLogin_tv.setText(getString(R.string.validate_code_login));
        }else {
            //验证码登录状态
            mValidateCodeLogin_tv.setText(getString(R.string.user_login));
            findViewById(R.id.parent_login).setVisibility(View.GONE);
            findViewById(R.id.parent_login_2).setVisibility(View.GONE);
            findViewById(R.id.parent_mobile).setVisibility(View.VISIBLE);
            findViewById(R.id.parent_mobile_2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * In SMS mode, the trimmed mobile must pass isMobile and the trimmed code must be exactly 6
     * characters. In password mode, the untrimmed name must be longer than 8 characters and the
     * untrimmed password at least 6. Example: an 8-character name fails and a 9-character one
     * passes.
     */
    private boolean checkInputInfoComplete() {
        boolean isInputComplete = true;
        boolean isNameInputOK = true;
        boolean isPswInputOk = true;

        String nameInput;
        String pswInput;
        if (mParentLogin.getVisibility() != View.VISIBLE) {
            nameInput = mMobile_et.getText().toString().trim();
            pswInput = mCode_et.getText().toString().trim();
            isNameInputOK = isMobile(nameInput);
            if (pswInput.length() == 6) {
                isPswInputOk = true;
            } else {
                isPswInputOk = false;
            }
        } else {
            nameInput = mName_et.getText().toString();
            pswInput = mPsw_et.getText().toString();
            if (nameInput.length() > 8) {
                isNameInputOK = true;
            } else {
                isNameInputOK = false;
            }

            if (pswInput.length() >= 6) {
                isPswInputOk = true;
            } else {
                isPswInputOk = false;
            }
        }
        if (!isNameInputOK || !isPswInputOk) {
            isInputComplete = false;
        }
        return isInputComplete;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * One listener serves all four fields, so an edit in either mode re-checks the mode that is
     * currently shown. In SMS mode, the code button is also enabled only while the mobile number
     * is valid.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean isInputComplete = checkInputInfoComplete();
        mLogin_btn.setClickable(isInputComplete);
        mLogin_btn.setSelected(isInputComplete);
        mLogin_btn.setEnabled(isInputComplete);
        if (mParentLogin.getVisibility() != View.VISIBLE) {
            String mobile = mMobile_et.getText().toString().trim();
            findViewById(R.id.btn_getcode).setEnabled(isMobile(mobile));
        }
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobile(String mobiles) {
        // The pattern is anchored at both ends: one of the listed three-digit prefixes followed by
        // exactly eight digits. Only 11-character strings of digits can match, so any spaces or a
        // country prefix make it fail.
        String telRegex = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|166|198|199|(147))\\d{8}$";
        Pattern p = Pattern.compile(telRegex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void gotoHomeActivity(JSONObject result) {
        // Message 1 queues the IM login on the handler. It runs on a later loop pass, after the
        // navigation below has been requested.
        mHandler.sendEmptyMessage(1);
        jumpActivityWithFinish(HomeActivity.class);
        // Only non-empty values overwrite the saved prefill, so a login in one mode keeps the
        // other mode's saved value.
        if (!TextUtils.isEmpty(mName_et.getText().toString().trim())) {
            DefaultPreference.putString(mContext, "TEMP_USERNAME", mName_et.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(mMobile_et.getText().toString().trim())) {
            DefaultPreference.putString(mContext, "TEMP_MOBILE", mMobile_et.getText().toString().trim());
        }
    }

    @Override
    public void onError(String result) {
        // Closes the dialog opened by doLogin before showing the server's message.
        progressDismiss();
        ToastUtils.showLong(result);
    }

    @Override
    public void onSMSGetFailed() {
        String mobile = mMobile_et.getText().toString().trim();
        mGetcode_btn.setEnabled(isMobile(mobile));
        mGetcode_btn.setText("获取验证码");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginBasePresenter presenter) {
        mPresenter = presenter;
    }

    private int mRetryCount = 0;

    /**
     * The dialog is shown first. Each branch that stops on empty input closes it again; otherwise
     * the presenter's callbacks are left to close it. The active mode picks the credentials:
     * username and password, or mobile and code. The analytics event type is "pwd" or "mes" to
     * match.
     */
    private void doLogin() {
        showProgressDialog("正在请求");
        String mobile = mMobile_et.getText().toString().trim();
        String code = mCode_et.getText().toString().trim();
        String userNameStr = mName_et.getText().toString().trim();
        String passwordStr = mPsw_et.getText().toString().trim();
        String userName = null;
        if (mParentLogin.getVisibility() == View.VISIBLE) {
            userName = userNameStr;
        } else {
            userName = mobile;
        }
        String password = null;
        if (mParentLogin.getVisibility() == View.VISIBLE) {
            password =passwordStr;
        } else {
            password = code;
        }
        // The password-mode fields are written to both preference stores in either mode, before
        // any emptiness check.
        PreferencesUtils.putString(mContext, "userName", userNameStr);
        PreferencesUtils.putString(mContext, "password", passwordStr);
        GlobalPreference.putString(mContext, "userName", userNameStr);
        GlobalPreference.putString(mContext, "password", passwordStr);
        if (mParentLogin.getVisibility() == View.VISIBLE) {
            Map<String, Object> map = new HashMap();
            map.put("type", "pwd");
            MobclickAgent.onEventObject(this, "btn_login", map);
            if (userName.isEmpty()) {
                progressDismiss();
                Toast.makeText(this, "请输入学号", Toast.LENGTH_SHORT).show();
            } else if (password.isEmpty()) {
                progressDismiss();
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                mPresenter.login(this, userName, password);
            }
        } else {
            Map<String, Object> map = new HashMap();
            map.put("type", "mes");
            MobclickAgent.onEventObject(this, "btn_login", map);
            if (userName.isEmpty()) {
                progressDismiss();
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            } else if (password.isEmpty()) {
                progressDismiss();
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                mPresenter.validLogin(this, userName, password);
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity Context such as the
     * application or a service.
     */
    public static void reLogin(Context context) {
        Intent intentForLogin = new Intent(context, LoginActivity.class);
        intentForLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentForLogin);
    }

    /**
     * After a successful server logout, the path depends on whether HomeActivity exists. If it
     * does, a BROACAST_EXITAPP broadcast is sent; otherwise the login screen is reopened and the
     * IM session logged out. The runnable runs only on success; an error just shows a toast.
     */
    public static void logout(final Context context, final Runnable runnable) {
        RemoteDataSource.getInstance().logout(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (ActivityUtil.isExsitMianActivity(context, HomeActivity.class)) {
                    Intent intent = new Intent("BROACAST_EXITAPP");
                    context.sendBroadcast(intent);
                } else {
                    LoginActivity.reLogin(context);
                    LoginHelper.logoutIM(context);
                }

                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showShort(error);
            }
        });
    }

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

    protected void doIMLogin() {
        LoginHelper.loginIm(this);
    }
}
