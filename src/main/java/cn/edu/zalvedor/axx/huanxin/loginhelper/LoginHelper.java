package cn.edu.zalvedor.axx.huanxin.loginhelper;

import android.content.Context;

import cn.edu.zalvedor.axx.huanxin.ChatHelper;

public class LoginHelper {

    public static final String TAG = "IM_LoginHelper";

    public static void loginIm(final Context context) {

    }

    /**
     * Delegates to the shared ChatHelper instance, passing true.
     */
    public static void logoutIM(Context context) {
        ChatHelper.getInstance().logout(true);
    }
}
