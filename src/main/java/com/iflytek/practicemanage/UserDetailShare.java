/*
 * Stores the logged-in user's session values as strings in one private SharedPreferences file and
 * reads them back through static getters and setters. Every method gets that file, named by
 * SHARENAME, from the application instance IFlyApp.iFlyApp, so that static field must be set
 * before any call. Writers call commit, which writes to disk before returning. Getters return an
 * empty string for a missing key, except the two first-time flags, which default to "1".
 * clearUserDetail wipes every key at once.
 */
package com.iflytek.practicemanage;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDetailShare {

	/**
	 * All keys below, including the per-user search history, live in this one file, which is why
	 * clearUserDetail removes them together.
	 */
	private static String SHARENAME = "loginUser";

	/**
	 * 获取登录的用户账号
	 * @return
	 */
	public static String getUserCode() {
		return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("userCode", "");
	}


	/**
	 * 保存用户的账号
	 * @param userCode
	 */
	public static void saveUserCode(String userCode) {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putString("userCode", userCode).commit();
	}

	/**
	 * 获取登录的用户token
	 * @return
	 */
	public static String getUserToken() {
		return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("token", "");
	}


	/**
	 * 保存用户token
	 * @param TokenId
	 */
	public static void saveUserToken(String TokenId) {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putString("token", TokenId).commit();
	}
	
	public static String getSearchHistory()  {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
		// History is kept under a key with the current user code appended, for example
		// SearchHistory_u01 for code u01. Each account therefore has its own entry, and saving a
		// different user code switches which one is read.
		return mSharedPreferences.getString("SearchHistory_"+UserDetailShare.getUserCode(), "");
	}


	public static void saveSearchHistory(String SearchHistory) {
		// Exceptions from the write are printed and swallowed, so the caller gets no sign of
		// whether the history was stored.
		try {
			SharedPreferences mSharedPreferences;
			mSharedPreferences = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
			mSharedPreferences.edit().putString("SearchHistory_"+UserDetailShare.getUserCode(), SearchHistory).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 获取登录的用户类型
	 * @return
	 */
	public static String getUserType() {
		return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("userType", "");
	}


	/**
	 * 保存用户类型
	 * @param userType
	 */
	public static void saveUserType(String userType) {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putString("userType", userType).commit();
	}

	/**
	 * 保存用户state
	 * @param status
	 */
	public static void saveUserStatus(String status) {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putString("status", status).commit();
	}

	/**
	 * 获取用户state
	 * @return
	 */
	public static String getUserStatus() {
		return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("status", "");
	}

	/**
	 * 保存用户IM Password
	 * @param IMPassword
	 */
	public static void saveUserIMPassword(String IMPassword) {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putString("password", IMPassword).commit();
	}

	/**
	 * 获取IM Password
	 * @return
	 */
	public static String getUserIMPassword() {
		return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("password", "");
	}


	/**
	 * 保存应用APPID
	 * @param appId
	 */
	public static void saveAppId(String appId) {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putString("appId", appId).commit();
	}

	/**
	 * 获取应用APPID
	 * @return
	 */
	public static String getAppId() {
		return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("appId", "");
	}
	
	/**
	 * 获取第一次登录
	 * @return
	 */
	public static String getIsFrist() {
		// Returns "1" until setIsFrist stores a value, and again after clearUserDetail removes it.
		return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("isFrist", "1");
	}


	/**
	 * 设置第一次登录
	 * @param isFrist
	 */
	public static void setIsFrist(String isFrist) {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putString("isFrist", isFrist).commit();
	}

	/**
	 * 获取是否是指派第一次处理
	 * @return
	 */
	public static String getIsZPFrist() {
		// Like the first-login flag, this reads "1" until setIsZPFrist stores something or after
		// the file is cleared.
		return IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE).getString("isZPFrist", "1");
	}

	/**
	 * 设置指派第一次处理
	 * @param isFrist
	 */
	public static void setIsZPFrist(String isFrist) {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putString("isZPFrist", isFrist).commit();
	}

	/**
	 * 清除用户数据
	 */
	public static void clearUserDetail() {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
		// Removes every key in the file, not only the login fields: the search history of every
		// user and both first-time flags go too.
		mSharedPreferences.edit().clear().commit();
	}

	public static void saveUserDetail(String token, String userCode,
									  String userType, String password, String appId) {
		SharedPreferences mSharedPreferences;
		mSharedPreferences = IFlyApp.iFlyApp.getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
		// The five values go through one editor and one commit, so they are written together.
		// Status, the first-time flags and the search history keep their old values.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("userType", userType);
		editor.putString("token", token);
		editor.putString("userCode", userCode);
		editor.putString("password", password);
		editor.putString("appId", appId);
		editor.commit();
	}

}
