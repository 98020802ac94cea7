// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): the process-wide utility that holds the
// app id given as "appid=..." in the init parameters.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility instance;
    private final Context context;
    private final String appId;

    private SpeechUtility(Context context, String params) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = IdentityVerifier.parseParams(params).get("appid");
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        instance = new SpeechUtility(context, params);
        return instance;
    }

    public static synchronized SpeechUtility getUtility() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    Context getContext() {
        return context;
    }
}
