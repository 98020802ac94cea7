package cn.edu.zalvedor.axx.huanxin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the vendor (Huawei HMS) push registration: the vendor's push service is not
 * available here, so the token is one generated for this installation and kept in the
 * preferences; getHMSToken fetches it, as the vendor's asynchronous call would deliver one.
 */
public class HMSPushHelper {

    private static final String TAG = "HMSPushHelper";
    private static final String PREF_NAME = "hms_push";
    private static final String KEY_TOKEN = "hms_token";

    private static HMSPushHelper instance;

    public static synchronized HMSPushHelper getInstance() {
        if (instance == null) {
            instance = new HMSPushHelper();
        }
        return instance;
    }

    /**
     * 获取华为推送token
     */
    public void getHMSToken(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).apply();
        }
        Log.d(TAG, "get token:" + token);
    }
}
