/*
 * Singleton over the "axx_preference" file. The privacy-agreement flag is stored under a plain key
 * shared by all accounts. The finger-unlock type and both search histories are stored under keys
 * prefixed with the current user code and "_", for example "u1_finger_unlock_type". init must run
 * before getInstance, and initUserCode must run again whenever the logged-in user changes. Search
 * histories are stored as one JSON-array string per key.
 */
package cn.edu.zalvedor.axx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.global_lib.local.GlobalPreference;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用设置：隐私协议同意状态（与用户无关），指纹解锁方式和搜索历史（按当前用户保存）
 * 由 SocialApplication 在启动时 init，登录后的页面调用 initUserCode 切换到当前用户
 */
public class PreferenceManager {
    private static final String PREFERENCE_NAME = "axx_preference";
    private static final String KEY_AGREE_PRIVACY = "agree_response_privacy";
    private static final String KEY_FINGER_UNLOCK_TYPE = "finger_unlock_type";
    private static final String KEY_HOME_SEARCH_HISTORY = "home_search_history";
    private static final String KEY_FRIEND_SEARCH_HISTORY = "friend_search_history";

    private static PreferenceManager instance;
    private final SharedPreferences mPreferences;
    /**
     * Stays empty until initUserCode runs; only the per-user keys read it.
     */
    private String mUserCode = "";

    private PreferenceManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's context, so the singleton
            // does not hold an Activity.
            instance = new PreferenceManager(context.getApplicationContext());
        }
        // The user code is reread on every init, even when the instance already exists.
        initUserCode(context);
    }

    public static PreferenceManager getInstance() {
        // getInstance is not synchronized and relies on init having finished earlier.
        if (instance == null) {
            throw new IllegalStateException("PreferenceManager.init must be called first");
        }
        return instance;
    }

    /** 读取当前登录用户，之后的用户设置都存在该用户名下 */
    public static void initUserCode(Context context) {
        getInstance().mUserCode = GlobalPreference.getString(context, "userCode");
    }

    private String userKey(String key) {
        // Per-user values share one file and are told apart only by this prefix.
        return mUserCode + "_" + key;
    }

    public boolean getAgreeResponsePrivacy() {
        // Unprefixed, so the agreement stays the same across user switches.
        return mPreferences.getBoolean(KEY_AGREE_PRIVACY, false);
    }

    public void setAgreeResponsePrivacy(boolean agree) {
        mPreferences.edit().putBoolean(KEY_AGREE_PRIVACY, agree).apply();
    }

    /** 指纹解锁方式：0 关闭，1 启动不需要，2 启动需要，3 进入校园需要 */
    public int getFingerUnlockType() {
        return mPreferences.getInt(userKey(KEY_FINGER_UNLOCK_TYPE), 0);
    }

    public void setFingerUnlockType(int type) {
        mPreferences.edit().putInt(userKey(KEY_FINGER_UNLOCK_TYPE), type).apply();
    }

    public List<String> getHomeSearchHistory() {
        return getHistory(KEY_HOME_SEARCH_HISTORY);
    }

    public void addHomeSearchHistory(String key) {
        addHistory(KEY_HOME_SEARCH_HISTORY, key);
    }

    public void clearHomeSearchHistory() {
        // Removes only the current user's history.
        mPreferences.edit().remove(userKey(KEY_HOME_SEARCH_HISTORY)).apply();
    }

    public List<String> getFriendSearchHistory() {
        return getHistory(KEY_FRIEND_SEARCH_HISTORY);
    }

    public void addFriendSearchHistory(String key) {
        addHistory(KEY_FRIEND_SEARCH_HISTORY, key);
    }

    public void clearFriendSearchHistory() {
        mPreferences.edit().remove(userKey(KEY_FRIEND_SEARCH_HISTORY)).apply();
    }

    /** 最近搜索的在前，不重复 */
    private List<String> getHistory(String key) {
        List<String> list = new ArrayList<>();
        String json = mPreferences.getString(userKey(key), "");
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getString converts non-string array elements to text.
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // If the stored JSON is malformed, the items read before the error are returned, which
            // may be none.
            e.printStackTrace();
        }
        return list;
    }

    private void addHistory(String key, String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        List<String> list = getHistory(key);
        // remove(Object) drops an earlier copy of the word, and add(0, …) puts it first. Example:
        // [b, a, c] plus a gives [a, b, c].
        list.remove(word);
        list.add(0, word);
        // The whole list is serialised again and replaces the stored value.
        mPreferences.edit().putString(userKey(key), new JSONArray(list).toString()).apply();
    }
}
