/*
 * Static accessors that keep login fields as strings in one private SharedPreferences file, looked
 * up from MyApplicationIml.iFlyApp on every call, so that instance must be set before any call.
 * Each getter returns "" for an absent key. Each setter writes one key with a synchronous commit.
 * saveUserDetail writes several keys in one commit, and clearUserDetail wipes the file.
 */
package cn.edu.zalvedor.axx.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.iflytek.classroomattendance.application.MyApplicationIml;

/**
 * 用户数据存储
 */
public class UserDetailShare {

    /**
     * Every method opens the file by this name; renaming it would leave values saved under the old
     * name unreadable.
     */
    private static String SHARENAME = "loginUser";

    public static String getUserCode() {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Activity.MODE_PRIVATE);
        String userCode = mSharedPreferences.getString("userCode", "");
        return userCode;
    }

    public static void saveUserCode(String userCode) {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Activity.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit().putString("userCode", userCode);
        // commit writes on the calling thread and returns a success flag, which every writer here
        // ignores.
        editor.commit();

    }

    public static String getUserToken() {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Activity.MODE_PRIVATE);
        String token = mSharedPreferences.getString("token", "");
        return token;
    }

    public static void saveUserToken(String token) {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Activity.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit().putString("token", token);
        editor.commit();

    }

    public static String getUserType() {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Activity.MODE_PRIVATE);
        // Reads the "userType" key, though the local variable is named token.
        String token = mSharedPreferences.getString("userType", "");
        return token;
    }

    public static void saveUserType(String userType) {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Activity.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit().putString("userType", userType);
        editor.commit();

    }

    /**
     * Stored under "status"; getUserStatus reads the same key.
     */
    public static void saveUserStatus(String status) {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Activity.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit().putString("status", status);
        editor.commit();

    }

    public static String getUserStatus() {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Activity.MODE_PRIVATE);
        String status = mSharedPreferences.getString("status", "");
        return status;
    }

    public static void saveUserIMPassword(String password){
        SharedPreferences mSharedPreferences=MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME,Activity.MODE_PRIVATE);
        // Uses the same "password" key that saveUserDetail writes when given a non-empty password.
        Editor editor = mSharedPreferences.edit().putString("password",password);
        editor.commit();
    }

    public static String getUserIMPassword(){
        SharedPreferences mSharedPreferences=MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME,Activity.MODE_PRIVATE);
        String password = mSharedPreferences.getString("password","");
        return password;
    }
    /**
     * Stored under "appId", the same key saveUserDetail always overwrites.
     */
    public static void saveAppId(String appId){
        SharedPreferences mSharedPreferences=MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME,Activity.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit().putString("appId",appId);
        editor.commit();
    }
    public static String getAppId(){
        SharedPreferences mSharedPreferences=MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME,Activity.MODE_PRIVATE);
        String appId = mSharedPreferences.getString("appId","");
        return appId;
    }

    public static void clearUserDetail() {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Activity.MODE_PRIVATE);
        // Removes every key in the file, status included, not only the ones saveUserDetail writes.
        Editor editor = mSharedPreferences.edit().clear();
        editor.commit();

    }

    /**
     * userType and password are skipped when null or empty, so earlier values survive. token,
     * userCode and appId are always written, and a null for any of them removes that key, so its
     * getter then returns "".
     */
    public static void saveUserDetail(String token, String userCode, String userType, String password, String appId) {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (!TextUtils.isEmpty(userType)) {
            editor.putString("userType", userType);
        }
        editor.putString("token", token);
        editor.putString("userCode", userCode);
        if (!TextUtils.isEmpty(password)) {
            editor.putString("password", password);
        }
        editor.putString("appId", appId);
        editor.commit();

    }


}
