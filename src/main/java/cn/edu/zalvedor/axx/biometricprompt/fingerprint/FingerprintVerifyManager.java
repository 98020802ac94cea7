/*
 * Runs one fingerprint check through the system fingerprint service and reports the outcome to the
 * caller's callback. build creates the manager and starts at once. Missing hardware or no enrolled
 * fingers end the check before anything is shown; otherwise an optional dialog appears and
 * authentication begins with a fresh cancellation signal. The dialog's buttons and onDestroy
 * cancel that signal, and the error callback drops errors that follow such a cancel, so the caller
 * hears only the button's own result. A mismatch updates the dialog text and reports onFailed
 * while scanning goes on.
 */
package cn.edu.zalvedor.axx.biometricprompt.fingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.biometricprompt.uitls.FingerUtil;

/**
 * 指纹验证（系统指纹服务）。Builder.build() 即开始验证，结果经 FingerprintCallback 返回；
 * enableDialog 时验证期间显示提示框，可选择取消或使用密码。
 */
public class FingerprintVerifyManager {

    private final Activity mActivity;
    private final FingerprintCallback mCallback;
    private final boolean mEnableDialog;
    private final int mFingerprintColor;
    /**
     * Created for each verification; once cancelled, it also marks later errors as caused by this
     * manager.
     */
    private CancellationSignal mCancellationSignal;
    private AlertDialog mDialog;
    /**
     * Set only while the dialog exists, so the mismatch text appears only when the dialog is
     * enabled.
     */
    private TextView mTipView;

    private FingerprintVerifyManager(Builder builder) {
        mActivity = builder.activity;
        mCallback = builder.callback;
        mEnableDialog = builder.enableDialog;
        mFingerprintColor = builder.fingerprintColor;
    }

    private void startVerify() {
        // Hardware is checked before enrollment, so a device lacking both reports only
        // onHwUnavailable.
        if (!FingerUtil.isSupport(mActivity)) {
            mCallback.onHwUnavailable();
            return;
        }
        if (!FingerUtil.isHasEnrolledFingerprints(mActivity)) {
            mCallback.onNoneEnrolled();
            return;
        }
        // Must exist before the dialog is shown, because its buttons cancel this signal.
        mCancellationSignal = new CancellationSignal();
        if (mEnableDialog) {
            showDialog();
        }
        // Passes no crypto object, flags 0 and no handler.
        FingerUtil.getFingerprintManager(mActivity).authenticate(null, mCancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        dismissDialog();
                        mCallback.onSucceeded();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        // Null when no dialog was enabled or after it was dismissed.
                        if (mTipView != null) {
                            mTipView.setText(R.string.biometricprompt_verify_failed);
                        }
                        mCallback.onFailed();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Cancelled by this manager (dialog buttons, onDestroy): already reported.
                        if (mCancellationSignal == null || mCancellationSignal.isCanceled()) {
                            return;
                        }
                        // Errors the system raises by itself, such as too many attempts, close the
                        // dialog and go to onError.
                        dismissDialog();
                        mCallback.onError(errorCode, errString);
                    }
                }, null);
    }

    private void showDialog() {
        mTipView = new TextView(mActivity);
        mTipView.setText(R.string.biometricprompt_tip);
        mTipView.setTextColor(mFingerprintColor);
        mTipView.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels; for example, 72 px at density 3.
        int padding = (int) (24 * mActivity.getResources().getDisplayMetrics().density);
        mTipView.setPadding(padding, padding, padding, padding);
        // Not cancelable by back or outside taps, so only the two buttons close the dialog.
        mDialog = new AlertDialog.Builder(mActivity)
                .setView(mTipView)
                .setCancelable(false)
                .setNegativeButton(R.string.biometricprompt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The signal is cancelled before reporting, so the error the system sends
                        // for that cancel is dropped.
                        cancelVerify();
                        mCallback.onCancel();
                    }
                })
                .setPositiveButton(R.string.fingerprint_usepwd, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelVerify();
                        mCallback.onUsepwd();
                    }
                })
                .create();
        mDialog.show();
    }

    private void cancelVerify() {
        // Leaves a missing or already-cancelled signal alone, so repeated calls do nothing more.
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
            mCancellationSignal.cancel();
        }
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later mismatch does not write to a
        // view that is gone.
        mDialog = null;
        mTipView = null;
    }

    /** 页面销毁时停止验证 */
    public void onDestroy() {
        // Can be called more than once; later calls find nothing to cancel or dismiss.
        cancelVerify();
        dismissDialog();
    }

    public static class Builder {
        private final Activity activity;
        private FingerprintCallback callback;
        private boolean enableAndroidP;
        private boolean enableDialog;
        private int fingerprintColor;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Android P 起的 BiometricPrompt。此处只用系统指纹服务（调用方都传 false）
         */
        public Builder enableAndroidP(boolean enableAndroidP) {
            this.enableAndroidP = enableAndroidP;
            return this;
        }

        /** 验证期间显示提示框 */
        public Builder enableDialog(boolean enableDialog) {
            this.enableDialog = enableDialog;
            return this;
        }

        public Builder callback(FingerprintCallback callback) {
            this.callback = callback;
            return this;
        }

        /** 提示框中提示文字的颜色 */
        public Builder fingerprintColor(int color) {
            this.fingerprintColor = color;
            return this;
        }

        /** 创建并开始验证 */
        public FingerprintVerifyManager build() {
            FingerprintVerifyManager manager = new FingerprintVerifyManager(this);
            // Verification starts inside build, so the callback must be set before build, and
            // results can arrive as soon as it returns.
            manager.startVerify();
            return manager;
        }
    }
}
