/*
 * Offers a lazily created singleton whose methods, named for IM login, logout, chat entry and
 * notification settings, have empty bodies, so each call has no effect; imIsLogin always returns
 * false.
 */
package com.iflytek.practicemanage.util;

import android.app.Activity;
import android.content.Context;

public class WebUtil {

    /**
     * Values for the acceptAsk argument of setAcceptAsk.
     */
    public static final int IS_ACCEPT_ASK = 0;//接受陌生人的消息
    public static final int NOT_ACCEPT_ASK = 1;//不接受陌生人的消息
    private static WebUtil instance;

    private WebUtil() {

    }

    /**
     * Created on the first call and returned unchanged afterwards.
     */
    public static WebUtil getInstance() {
        if (instance == null) {
            instance = new WebUtil();
        }
        return instance;
    }

    /**
     * 登录IM
     *
     * @param mUserName
     * @param passWord
     */
    public void loginIm(String mUserName, String passWord) {

    }

    /**
     * 退出IM
     *
     * @param delay
     */
    public void logoutIm(final long delay) {

    }

    /**
     * 判断用户是否登录IM
     */
    public boolean imIsLogin() {
       return  false;
    }

    /**
     * 进入单聊
     *
     * @param activity
     * @param mJid
     */
    public void enterChatWithJid(Activity activity, String mJid) {

    }
    /**
     * 进入首页
     *
     * @param activity
     * @param userName
     */
    public void enterMain(Activity activity, String userName) {


    }

    public void setAcceptAsk(Context context, String mJid, int acceptAsk) {

    }

    public void setMessageNotice(int noticeType) {

    }
}
