/*
 * Wraps the system keyguard service to check whether a secure screen lock is set and to launch the
 * system credential screen, whose outcome returns to the calling activity under REQUEST_CODE. The
 * service is looked up once in the constructor, and after onDestroy clears it the check answers
 * false and the launch does nothing.
 */
package cn.edu.zalvedor.axx.biometricprompt.fingerprint;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

/**
 * 系统锁屏密码验证：结果在调用页面的 onActivityResult（请求码 0）中返回
 */
public class KeyguardLockScreenManager {

    public static final int REQUEST_CODE = 0;

    private KeyguardManager mKeyguardManager;

    public KeyguardLockScreenManager(Activity activity) {
        mKeyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
    }

    /** 是否设置了锁屏密码 */
    public boolean isOpenLockScreenPwd() {
        return mKeyguardManager != null && mKeyguardManager.isKeyguardSecure();
    }

    /** 打开系统的锁屏密码验证页面 */
    public void showAuthenticationScreen(Activity activity) {
        if (mKeyguardManager == null) {
            return;
        }
        Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent("锁屏密码验证", "请输入锁屏密码");
        if (intent != null) {
            // The intent is null when no secure lock is set, so in that case nothing starts and no
            // result arrives.
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public void onDestroy() {
        mKeyguardManager = null;
    }
}
