/*
 * Settings screen for fingerprint unlock that keeps one mode in PreferenceManager's finger unlock
 * type: 0 for off, and 1, 2 or 3 for the three LockSettingItemWidget options. onDataInit restores
 * the checkbox and the selected option from that stored value. Ticking the checkbox checks device
 * support and enrolled fingerprints before selecting mode 1. Unticking turns the mode off at once,
 * unless the mode was already on when the screen opened; in that case a fingerprint check must
 * pass first, and its success callback turns it off. In this class, only closeTab and selectTab
 * write the stored type.
 */
package cn.edu.zalvedor.axx.activity;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.biometricprompt.fingerprint.FingerprintCallback;
import cn.edu.zalvedor.axx.biometricprompt.fingerprint.FingerprintVerifyManager;
import cn.edu.zalvedor.axx.biometricprompt.uitls.FingerUtil;
import cn.edu.zalvedor.axx.dialog.FingerConfirmDialog;
import cn.edu.zalvedor.axx.util.PreferenceManager;
import cn.edu.zalvedor.axx.view.LockSettingItemWidget;

import com.iflytek.core.utils.ToastUtils;

/**
 * 指纹锁屏设置
 */

public class FingerprintUnlockSettingActivity extends BaseActivity {


    private LinearLayout ll_finger_switch;
    private LinearLayout ll_page_select;
    private TextView mTvText;
    private LockSettingItemWidget ll_start_up;
    private LockSettingItemWidget ll_into_school;
    private LockSettingItemWidget ll_no_protect;
    private CheckBox checkbox_finger;
    private RelativeLayout rl_bottom;
    /**
     * Set in onDataInit from the stored type and cleared only by a successful verification.
     * Enabling during this visit leaves it false, so unticking afterwards turns fingerprint unlock
     * off without a scan.
     */
    private boolean isDefaultOpen;  //是否初次开启
    private FingerConfirmDialog mFingerConfirmDialog;


    @Override
    protected void onActionInit() {
        findViewById(R.id.back_rlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvText = (TextView) findViewById(R.id.tv_text);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        ll_no_protect = (LockSettingItemWidget) findViewById(R.id.ll_no_protect);
        ll_finger_switch = (LinearLayout) findViewById(R.id.ll_finger_switch);
        ll_page_select = (LinearLayout) findViewById(R.id.ll_page_select);
        checkbox_finger = (CheckBox) findViewById(R.id.checkbox_finger);

        // Shown when the device supports fingerprints but has none enrolled. The right button
        // opens the fingerprint settings page, and the left button adds no behaviour of its own.
        mFingerConfirmDialog = FingerConfirmDialog.newInstance();
        mFingerConfirmDialog.setOnClickListener(new FingerConfirmDialog.OnClickListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                FingerUtil.openFingerPrintSettingPage(FingerprintUnlockSettingActivity.this);
            }
        });
        // Each widget reacts only to being selected; deselect events are ignored because selectTab
        // sets the state of all three widgets and saves the mode.
        ll_no_protect.setOnItemSelectChangeListener(isSelect -> {
            if (isSelect) {
                selectTab(1);
            }
        });
        ll_start_up = (LockSettingItemWidget) findViewById(R.id.ll_start_up);
        ll_start_up.setOnItemSelectChangeListener(isSelect -> {
            if (isSelect) {
                selectTab(2);
            }
        });
        ll_into_school = (LockSettingItemWidget) findViewById(R.id.ll_into_school);
        ll_into_school.setOnItemSelectChangeListener(isSelect -> {
            if (isSelect) {
                selectTab(3);
            }
        });

        checkbox_finger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a click, isChecked already holds the new state, so true here means the user
                // has just ticked the box.
                if (checkbox_finger.isChecked()) {
                    try {
                        // Any exception from the FingerUtil checks is handled like an unsupported
                        // device: the box is unticked and mode 0 is stored.
                        if (!FingerUtil.isSupport(FingerprintUnlockSettingActivity.this)) {
                            ToastUtils.showShort("您的设备不支持指纹！");
                            checkbox_finger.setChecked(false);
                            closeTab();
                        } else {
                            if (!FingerUtil.isHasEnrolledFingerprints(FingerprintUnlockSettingActivity.this)) {
                                mFingerConfirmDialog.show(getSupportFragmentManager(), "FingerprintUnlockSettingActivity");
                                checkbox_finger.setChecked(false);
                                closeTab();
                            } else {
                                // A passed check enables fingerprint unlock with mode 1 as the
                                // default option.
                                checkbox_finger.setChecked(true);
                                ToastUtils.showShort("开启成功");
                                selectTab(1);
                            }
                        }
                    } catch (Exception e) {
                        checkbox_finger.setChecked(false);
                        closeTab();
                        ToastUtils.showShort("您的设备不支持指纹！");
                    }

                } else {
                    // The box is re-ticked first, so it stays on while a verification is pending.
                    // It goes off only in the not-isDefaultOpen branch or in
                    // fingerprintCallback.onSucceeded.
                    checkbox_finger.setChecked(true);
                    if(!isDefaultOpen){
                        checkbox_finger.setChecked(false);
                        closeTab();
                        ToastUtils.showShort("关闭成功");
                    }else{
                        // A verify manager with its dialog enabled is built to confirm the user's
                        // fingerprint before turning the feature off; the outcome arrives in
                        // fingerprintCallback.
                        FingerprintVerifyManager.Builder builder = new FingerprintVerifyManager.Builder(FingerprintUnlockSettingActivity.this);
                        builder.enableAndroidP(false);
                        builder.enableDialog(true);
                        builder.callback(fingerprintCallback)
                                .fingerprintColor(ContextCompat.getColor(FingerprintUnlockSettingActivity.this, R.color.colorPrimary))
                                .build();
                    }

                }
            }
        });
    }

    @Override
    protected void onDataInit() {
        // Stored type 0 gives an unticked box and a hidden option panel; for example, a stored 2
        // ticks the box, marks the feature as already on and selects the second option.
        int type = PreferenceManager.getInstance().getFingerUnlockType();
        checkbox_finger.setChecked(type==0 ? false : true);
        if(type == 0){
            isDefaultOpen = false;
            closeTab();
        }else{
            isDefaultOpen = true;
            selectTab(type);
        }
    }

    /**
     * Hides the option panel and stores 0, which onDataInit later reads back as off.
     */
    private void closeTab() {
        ll_page_select.setVisibility(View.GONE);
        PreferenceManager.getInstance().setFingerUnlockType(0);
    }

    /**
     * Shows the panel, marks exactly one widget as selected, sets the matching bubble background
     * and stores the position as the mode. Case 3 leaves mTvText as it was. A position outside 1
     * to 3 only makes the panel visible.
     */
    private void selectTab(int position) {
        ll_page_select.setVisibility(View.VISIBLE);
        switch (position) {
            case 1:
                ll_no_protect.setSelect(true);
                ll_start_up.setSelect(false);
                ll_into_school.setSelect(false);
                rl_bottom.setBackgroundResource(R.drawable.bubble_left);
                PreferenceManager.getInstance().setFingerUnlockType(1);
                mTvText.setText(getResources().getString(R.string.start_app_no_neeed_finger));
                break;
            case 2:
                ll_no_protect.setSelect(false);
                ll_start_up.setSelect(true);
                ll_into_school.setSelect(false);
                rl_bottom.setBackgroundResource(R.drawable.bubble_middle);
                PreferenceManager.getInstance().setFingerUnlockType(2);
                mTvText.setText(getResources().getString(R.string.start_app_neeed_finger));
                break;
            case 3:
                ll_no_protect.setSelect(false);
                ll_start_up.setSelect(false);
                ll_into_school.setSelect(true);
                rl_bottom.setBackgroundResource(R.drawable.bubble_right);
                PreferenceManager.getInstance().setFingerUnlockType(3);
                break;
        }
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_fingerprint_unlock_setting;
    }

    @Override
    protected void onViewInit() {
        TextView midTitle_tv = (TextView) findViewById(R.id.midTitle_tv);
        midTitle_tv.setText("指纹解锁设置");
        findViewById(R.id.right_iv).setVisibility(View.INVISIBLE);

    }

    /**
     * Handles the verification started when a user unticks a mode that was on at screen open; only
     * success changes any state.
     */
    private FingerprintCallback fingerprintCallback = new FingerprintCallback() {

        @Override
        public void onSucceeded() {
            // Clearing isDefaultOpen means a later untick in this visit needs no new scan.
            isDefaultOpen = false;
            checkbox_finger.setChecked(false);
            closeTab();
            ToastUtils.showShort("关闭成功");
        }

        @Override
        public void onFailed() {
            Toast.makeText(FingerprintUnlockSettingActivity.this, getString(R.string.biometricprompt_verify_failed),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUsepwd() {
            Toast.makeText(FingerprintUnlockSettingActivity.this, getString(R.string.fingerprint_usepwd),Toast.LENGTH_SHORT).show();
        }

        // Cancelling leaves the box ticked and the stored mode unchanged.
        @Override
        public void onCancel() {

        }

        @Override
        public void onError(int errMsgId, CharSequence errString) {
            Toast.makeText(FingerprintUnlockSettingActivity.this, errString,Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onHwUnavailable() {
            Toast.makeText(FingerprintUnlockSettingActivity.this, getString(R.string.biometricprompt_finger_hw_unavailable), Toast.LENGTH_SHORT).show();
        }

        /**
         * you must enroll at least one fingerprint to use
         */
        @Override
        public void onNoneEnrolled() {

        }
    };

}
