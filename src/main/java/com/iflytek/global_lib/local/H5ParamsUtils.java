/*
 * Builds the query string from the stored login values: the user name is URL-encoded as UTF-8, the
 * token and user code are appended as stored, and an empty user type becomes "1".
 */
package com.iflytek.global_lib.local;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The query string (no leading '?') that carries the logged-in user to the campus web pages.
 */
public class H5ParamsUtils {

    public static String getH5Params(Context context) {
        String userName = GlobalPreference.getString(context, "userName");
        String userType = GlobalPreference.getString(context, "userType");
        try {
            userName = URLEncoder.encode(userName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // GlobalPreference returns "" for an unset key, so a type that was never stored also lands
        // here.
        if (TextUtils.isEmpty(userType)) {
            userType = "1";
        }
        return "access_token=" + GlobalPreference.getString(context, "access_token")
                + "&_userCode=" + GlobalPreference.getString(context, "userCode")
                + "&_userName=" + userName
                + "&_userType=" + userType;
    }
}
