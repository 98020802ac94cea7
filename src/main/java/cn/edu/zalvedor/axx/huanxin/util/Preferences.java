/*
 * Single shared instance holding the current XMPP host, user name and the Context set by init. It
 * builds the profile name host_user from them and opens SharedPreferences per user, per host and
 * for the whole app. Only CoreConfig in this package switches the user.
 */
package cn.edu.zalvedor.axx.huanxin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private String mUsername;
    private String mXMPPHost;
    private  Context mContext;
    private static final String GLOBAL_PREFS = "iflytek_im";

    /**
     * Must run before any preference getter, since they all call mContext directly.
     */
    public void init(Context context){
        mContext = context;
    }

    private static Preferences instance = new Preferences();

    public static Preferences getInstance(){
        return instance;
    }

    void switchUser(String host, String username){
        mXMPPHost = host;
        mUsername = username;
    }

    String userName(){
        return mUsername;
    }

    boolean isInit(){
        return mContext!=null;
    }

    String getProfileName(){
        // With no user switched in, both parts are null and string concatenation gives
        // "null_null".
        return wrapHost()+"_"+mUsername;
    }

    public SharedPreferences getUserPreference(){
        return mContext.getSharedPreferences(getProfileName(), Context.MODE_PRIVATE);
    }

    public SharedPreferences getServerPreference(){
        return mContext.getSharedPreferences(wrapHost(), Context.MODE_PRIVATE);
    }

    public SharedPreferences getGlobalPreferences(){
        return mContext.getSharedPreferences(GLOBAL_PREFS, Context.MODE_PRIVATE);
    }

    private String wrapHost(){
        return mXMPPHost;
    }

}
