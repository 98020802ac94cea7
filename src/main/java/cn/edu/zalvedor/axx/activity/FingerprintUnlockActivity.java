/*
 * Shows the signed-in user's name and avatar and runs fingerprint verification through a
 * FingerprintVerifyManager, whose callback plays a one-shot success or failure GIF on img_finger.
 * When the success GIF finishes, the launch type passed to launch() decides the next step: type 3
 * posts a tab event and finishes, and any other type opens HomeActivity. After a failure GIF,
 * mHandler waits 600 ms and then restores the stopped success frame as the idle image. onDestroy
 * releases the verify manager, any pending handler posts and the keyguard manager.
 */
package cn.edu.zalvedor.axx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.biometricprompt.fingerprint.FingerprintCallback;
import cn.edu.zalvedor.axx.biometricprompt.fingerprint.FingerprintVerifyManager;
import cn.edu.zalvedor.axx.biometricprompt.fingerprint.KeyguardLockScreenManager;
import cn.edu.zalvedor.axx.biometricprompt.uitls.FingerUtil;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.model.EventTabMsg;

import com.iflytek.core.utils.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FingerprintUnlockActivity extends BaseActivity {
    /**
     * Falls back to 1 until onDataInit reads the intent extra, and stays 1 when the extra is
     * missing.
     */
    private int launchType = 1;
    FingerprintVerifyManager mFingerprintVerifyManager;
    GifImageView img_finger;
    KeyguardLockScreenManager mKeyguardLockScreenManager;
    GifDrawable mSuccessGifDrawable;
    GifDrawable mFailGifDrawable;
    Handler mHandler;
    /**
     * Only the value passed as type changes behaviour later: 3 takes the doSuccessStep path after
     * a successful scan, and every other value goes straight to HomeActivity.
     */
    public static void launch(Context activity, int type){
        Intent intent = new Intent(activity,FingerprintUnlockActivity.class);
        intent.putExtra(KEY_LAUNCH_TYPE,type);
        activity.startActivity(intent);
    }

    private static final String KEY_LAUNCH_TYPE = "KEY_LAUNCH_TYPE";

    @Override
    protected void onActionInit() {
        findViewById(R.id.back_rlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Leaves fingerprint unlock for the login screen and removes this activity from the back
        // stack.
        findViewById(R.id.start_screenPwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivityWithFinish(LoginActivity.class);
            }
        });
    }


    @Override
    protected void onDataInit() {
        launchType = getIntent().getIntExtra(KEY_LAUNCH_TYPE,1);
        FingerprintVerifyManager.Builder builder = new FingerprintVerifyManager.Builder(this);
        //android p 使用新api BiometricPrompt
        builder.enableAndroidP(false);
        // The callback is set before build(), so every verification outcome from this manager is
        // delivered to fingerprintCallback below.
        mFingerprintVerifyManager = builder.callback(fingerprintCallback)
                .fingerprintColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build();

        mKeyguardLockScreenManager = new KeyguardLockScreenManager(this);
    }



    @Override
    protected int getLayoutXml() {
        return R.layout.activity_fingerprint_unlock;
    }

    @Override
    protected void onViewInit() {
        // Used only to delay the reset after a failed scan; its queue is cleared in onDestroy so a
        // pending reset cannot touch views after the activity is gone.
        mHandler = new Handler();
        // Both GIFs are decoded once and reused. A loop count of 1 makes each play run once and
        // then fire onAnimationCompleted, and stop() keeps them still until a result arrives. An
        // IOException is only printed.
        try {
            mSuccessGifDrawable = new GifDrawable(getResources(), R.mipmap.icon_finger_big_success);
            mSuccessGifDrawable.setLoopCount(1);
            mSuccessGifDrawable.stop();

            mFailGifDrawable = new GifDrawable(getResources(), R.mipmap.icon_finger_big_fail);
            mFailGifDrawable.setLoopCount(1);
            mFailGifDrawable.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
        img_finger= (GifImageView) findViewById(R.id.img_finger);
        // The stopped first frame of the success GIF serves as the idle fingerprint image.
        img_finger.setImageDrawable(mSuccessGifDrawable);
        TextView midTitle_tv = (TextView) findViewById(R.id.midTitle_tv);
        midTitle_tv.setText("指纹解锁设置");
        findViewById(R.id.right_iv).setVisibility(View.INVISIBLE);

        // Name and avatar come from the "userName" and "fileAddress" preferences; the stored
        // avatar value goes through NonTextUtils.requestFileUri before ImageLoader displays it.
        String userNam = GlobalPreference.getString(mContext,"userName");
        String userPic = GlobalPreference.getString(mContext, "fileAddress");
        TextView buddy_name = (TextView)findViewById(R.id.buddy_name);
        buddy_name.setText(userNam);
        ImageView buddy_avatar = (ImageView) findViewById(R.id.buddy_avatar);
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(userPic),buddy_avatar);
    }


    /**
     * If no lock-screen password is set, this shows a toast and opens the fingerprint settings
     * page instead of the system authentication screen. Nothing happens when the keyguard manager
     * is already null.
     */
    private void startFingerprintRecognitionUnlockScreen(){
        if(mKeyguardLockScreenManager!=null) {
            if(!mKeyguardLockScreenManager.isOpenLockScreenPwd()){
                ToastUtils.showShort(R.string.fingerprint_not_set_unlock_screen_pws);
                FingerUtil.openFingerPrintSettingPage(this);
                return;
            }

            mKeyguardLockScreenManager.showAuthenticationScreen(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0){//系统密码识别页面返回
            // Only a non-OK result produces feedback (a failure toast); an OK result from request
            // code 0 and other request codes are ignored here.
            if(resultCode != Activity.RESULT_OK) {
                ToastUtils.showShort(R.string.sys_pwd_recognition_failed);
            }
        }
    }

    private FingerprintCallback fingerprintCallback = new FingerprintCallback() {

        @Override
        public void onSucceeded() {
            img_finger.setImageDrawable(mSuccessGifDrawable);
            // Rewinding before start() makes a repeat success play from the first frame rather
            // than from where the last play stopped.
            mSuccessGifDrawable.seekTo(0);
            mSuccessGifDrawable.start();
            mSuccessGifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    // For type 3, doSuccessStep posts the tab event and finishes. Types 1 and 2
                    // both reach the HomeActivity jump below.
                    if (launchType == 3) {
                        doSuccessStep();
                        return;
                    }
                    jumpActivityWithFinish(HomeActivity.class);
                }
            });
        }

        @Override
        public void onFailed() {
            img_finger.setImageDrawable(mFailGifDrawable);
            mFailGifDrawable.seekTo(0);
            mFailGifDrawable.start();
            mFailGifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    // The listener removes itself, so repeated failures do not stack listeners
                    // that would each schedule another reset.
                    mFailGifDrawable.removeAnimationListener(this);
                    // 600 ms after the failure GIF ends, the success drawable is put back, rewound
                    // and stopped, returning the view to its idle look.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            img_finger.setImageDrawable(mSuccessGifDrawable);
                            mSuccessGifDrawable.seekTo(0);
                            mSuccessGifDrawable.stop();
                        }
                    },600);
                }
            });
        }

        @Override
        public void onUsepwd() {
            Toast.makeText(FingerprintUnlockActivity.this, getString(R.string.fingerprint_usepwd),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(FingerprintUnlockActivity.this, getString(R.string.fingerprint_cancel),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(int errMsgId, CharSequence errString) {
            // errString from the verify manager is shown as is; errMsgId is not used.
            Toast.makeText(FingerprintUnlockActivity.this, errString,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHwUnavailable() {
            Toast.makeText(FingerprintUnlockActivity.this, getString(R.string.biometricprompt_finger_hw_unavailable), Toast.LENGTH_SHORT).show();
        }

        /**
         * you must enroll at least one fingerprint to use
         */
        @Override
        public void onNoneEnrolled() {
            // The dialog cannot be dismissed by tapping outside it. Its negative button, labelled
            // as confirm, fires the system fingerprint-enroll intent, while the positive button
            // only dismisses.
            AlertDialog.Builder builder = new AlertDialog.Builder(FingerprintUnlockActivity.this);
            builder.setTitle(getString(R.string.biometricprompt_tip))
                    .setMessage(getString(R.string.biometricprompt_finger_add))
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.biometricprompt_finger_add_confirm), (dialog, which) -> {
                        Intent intent = new Intent("android.settings.FINGERPRINT_ENROLL");
                        startActivity(intent);
                    }).setPositiveButton(getString(R.string.biometricprompt_cancel), (dialog, which) -> {
                dialog.dismiss();
            }).create().show();

        }
    };
    /**
     * Type 2 opens HomeActivity. Type 3 posts an EventTabMsg with position 3 on the default
     * EventBus and then finishes. Any other type does nothing.
     */
    private void doSuccessStep(){
        if(launchType == 2)
            jumpActivityWithFinish(HomeActivity.class);
        else if (launchType ==3) {
            EventTabMsg eventTabMsg = new EventTabMsg();
            eventTabMsg.position = 3;
            EventBus.getDefault().post(eventTabMsg);
             finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each resource is checked for null because onDestroy can run when the init steps have not
        // all created them.
        if(mFingerprintVerifyManager!=null)
            mFingerprintVerifyManager.onDestroy();

        if(mHandler!=null)
            mHandler.removeCallbacksAndMessages(null);

        if(mKeyguardLockScreenManager!=null) {
            mKeyguardLockScreenManager.onDestroy();
            mKeyguardLockScreenManager = null;
        }
    }


}
