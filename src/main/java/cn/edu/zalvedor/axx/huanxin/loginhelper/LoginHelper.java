package cn.edu.zalvedor.axx.huanxin.loginhelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.zalvedor.axx.huanxin.ChatHelper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.iflytek.global_lib.local.GlobalPreference;

public class LoginHelper {

    public static final String TAG = "IM_LoginHelper";

    /**
     * Logs the signed-in user in to IM. The IM account is the user's code, which is also its
     * password (as the practice module logs in). Nothing happens without a user or when IM is
     * already logged in.
     */
    public static void loginIm(final Context context) {
        final String userCode = GlobalPreference.getString(context, "userCode");
        if (TextUtils.isEmpty(userCode) || ChatHelper.getInstance().isLoggedIn()) {
            return;
        }
        EMClient.getInstance().login(userCode, userCode, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "IM login success: " + userCode);
            }

            @Override
            public void onError(int code, String error) {
                Log.i(TAG, "IM login failed: " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Delegates to the shared ChatHelper instance, passing true.
     */
    public static void logoutIM(Context context) {
        ChatHelper.getInstance().logout(true);
    }
}
