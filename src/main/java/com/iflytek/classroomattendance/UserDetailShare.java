/*
 * Keeps login-related user values as strings in one private SharedPreferences file, opened through
 * the application instance MyApplicationIml.iFlyApp, which must be set before any call. Each
 * getter or saver opens that file and reads or writes a single key. saveUserDetail writes several
 * keys in one commit, and clearUserDetail wipes the whole file. Getters return an empty string for
 * an absent key. Writes use commit, so they finish on the calling thread before the method
 * returns.
 */
package com.iflytek.classroomattendance;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.classroomattendance.application.MyApplicationIml;

/**
 * 本类中主要用于保存用户的详细数据，包括用户编号，用户密码，用户类型，用户Token
 */
public class UserDetailShare {

    /**
     * Every method uses this as the file name. It is not final, so reassigning it would send all
     * later reads and writes to a different file.
     */
    private static String SHARENAME = "loginUser";

    /**
     * 获取用户编号
     */
    public static String getUserCode() {
        // Within one process, getSharedPreferences with the same name returns the same cached
        // instance, so reopening it in each method costs little.
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Context.MODE_PRIVATE);

        // The "" default means an unset code and a saved empty code read back the same way.
        return mSharedPreferences.getString("userCode", "");
    }

    /**
     * 保存用户编号
     *
     * @param userCode
     */
    public static void saveUserCode(String userCode) {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Context.MODE_PRIVATE);

        // commit writes synchronously and returns a success flag, which is ignored here.
        mSharedPreferences.edit().putString("userCode", userCode).commit();
    }

    /**
     * 获取用户Token
     */
    public static String getUserToken() {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Context.MODE_PRIVATE);

        return mSharedPreferences.getString("token", "");
    }

    /**
     * 保存用户的Token
     *
     * @param token
     */
    public static void saveUserToken(String token) {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME, Context.MODE_PRIVATE);

        mSharedPreferences.edit().putString("token", token).commit();
    }

    /**
     * 获取用户类型
     */
    public static String getUserType(){
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME,Context.MODE_PRIVATE
        );
        return mSharedPreferences.getString("userType","");
    }

    /**
     * 保存用户的类型
     */
    public static void saveUserType(String userType){

        SharedPreferences moSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME,Context.MODE_PRIVATE);

        moSharedPreferences.edit().putString("userType",userType).commit();
    }

    /**
     * 保存用户的在线状态
     * @param status
     */
    public static void saveUserStatus(String status){
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME,Context.MODE_PRIVATE);

        // The status key is not touched by saveUserDetail, so it survives re-login and is removed
        // only by clearUserDetail.
        mSharedPreferences.edit().putString("status",status).commit();
    }

    /**
     * 获取用户的在线状态
     */
    public static String getUserStatus(){
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME,Context.MODE_PRIVATE);

        return mSharedPreferences.getString("status","");
    }

    /**
     * 保存用户的IM密码
     */
    public static void saveUserIMPassword(String password) {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        // Unlike saveUserDetail, this stores an empty or null password as given. In
        // SharedPreferences, putString with null removes the key.
        mSharedPreferences.edit().putString("password", password).commit();
    }

    /**
     * 获取用户的IM密码
     */
    public static String getUserIMPassword() {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getString("password", "");
    }

    /**
     * 保存用户AppId
     */
    public static void saveAppId(String appId){
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME,Context.MODE_PRIVATE
        );

        mSharedPreferences.edit().putString("appId",appId).commit();
    }

    /**
     * 获取用户AppId
     */
    public static String getAppId(){
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(
                SHARENAME,Context.MODE_PRIVATE);

        return mSharedPreferences.getString("appId","");
    }

    /**
     * 用户退出登陆清除信息
     */
    public static void clearUserDetail() {
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        // clear removes every key in the file, including status, password and appId, not just the
        // login token.
        mSharedPreferences.edit().clear().commit();
    }


    /**
     * 保存用户的基本信息，用户类型和密码为空时不覆盖已保存的值
     *
     * @param token    用户Token
     * @param userType 用户类型
     * @param appId    用户AppId
     */
    public static void saveUserDetail(String token, String userCode, String userType, String password, String appId) {
        // Gathers all changes in one editor so they are applied together by the single commit at
        // the end.
        SharedPreferences mSharedPreferences = MyApplicationIml.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        // An empty or null userType leaves any previously stored type unchanged. The same rule
        // applies to password below.
        if (!TextUtils.isEmpty(userType)) {
            editor.putString("userType", userType);
        }

        // token, userCode and appId are always written. A null value removes the key, so the
        // matching getter then returns "".
        editor.putString("token", token);
        editor.putString("userCode", userCode);

        if (!TextUtils.isEmpty(password)) {
            editor.putString("password", password);
        }

        editor.putString("appId", appId);
        editor.commit();
    }


}
