package cn.edu.zalvedor.axx.biometricprompt.fingerprint;

/**
 * 指纹验证结果
 */
public interface FingerprintCallback {

    /** 验证通过 */
    void onSucceeded();

    /** 指纹不匹配（可继续尝试） */
    void onFailed();

    /** 用户选择使用密码 */
    void onUsepwd();

    /** 用户取消验证 */
    void onCancel();

    /** 系统报告的错误（如尝试次数过多） */
    void onError(int errMsgId, CharSequence errString);

    /** 设备没有可用的指纹硬件 */
    void onHwUnavailable();

    /** 设备上没有录入指纹 */
    void onNoneEnrolled();
}
