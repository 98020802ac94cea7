/*
 * Static helpers over the system fingerprint service that report whether a sensor exists and
 * whether any fingerprint is enrolled, and that open the system settings so the user can enrol
 * one. Each check fetches the service anew and answers false when the service is absent.
 */
package cn.edu.zalvedor.axx.biometricprompt.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;

/**
 * 指纹工具：硬件是否可用、是否已录入指纹、打开系统设置
 */
public class FingerUtil {

    public static FingerprintManager getFingerprintManager(Context context) {
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** 设备是否有指纹硬件 */
    public static boolean isSupport(Context context) {
        FingerprintManager manager = getFingerprintManager(context);
        return manager != null && manager.isHardwareDetected();
    }

    /** 设备上是否录入了指纹 */
    public static boolean isHasEnrolledFingerprints(Context context) {
        FingerprintManager manager = getFingerprintManager(context);
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /** 打开系统安全设置（锁屏密码、指纹） */
    public static void openFingerPrintSettingPage(Activity activity) {
        // Opens the general security page, where the lock screen and fingerprints are both
        // managed.
        activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
    }
}
