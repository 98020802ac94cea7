package com.iflytek.askrobot;

import android.content.Context;

import com.iflytek.askrobot.model.ProblemEntity;
import com.iflytek.askrobot.model.UserEntity;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.List;

/**
 * App-wide state of the assistant module. The app has one Application object
 * (cn.edu.zalvedor.axx.app.SocialApplication), which calls {@link #init(Context)} from its
 * onCreate; the module reaches the state through {@link #getApplication()}.
 */
public class AskRobotApp {

    private static volatile AskRobotApp sApplication;

    private Context mContext;

    /**
     * The FAQ list of the home page, offered again when the assistant has no answer.
     */
    private List<ProblemEntity> mProblemEntityList;

    /**
     * Set by the module's own login; inside the app the user is the one the app logged in.
     */
    private UserEntity mUserInfo;

    private AskRobotApp(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        getApplication().mContext = context.getApplicationContext();
    }

    public static AskRobotApp getApplication() {
        if (sApplication == null) {
            synchronized (AskRobotApp.class) {
                if (sApplication == null) {
                    sApplication = new AskRobotApp(null);
                }
            }
        }
        return sApplication;
    }

    public List<ProblemEntity> getProblemEntityList() {
        return mProblemEntityList;
    }

    public void setProblemEntityList(List<ProblemEntity> problemEntityList) {
        mProblemEntityList = problemEntityList;
    }

    public void setUserInfo(UserEntity userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Without the module's own login, the user is the one the app stored at its login.
     */
    public UserEntity getUserInfo() {
        if (mUserInfo == null && mContext != null) {
            UserEntity userEntity = new UserEntity();
            userEntity.setUserCode(GlobalPreference.getString(mContext, "userCode"));
            userEntity.setAccess_token(GlobalPreference.getString(mContext, "access_token"));
            userEntity.setRefresh_token(GlobalPreference.getString(mContext, "refresh_token"));
            return userEntity;
        }
        return mUserInfo;
    }
}
