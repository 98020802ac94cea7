/*
 * Keeps the signed-in user's state on top of the Preferences singleton. switchUser records the
 * host and user name there and keeps the file server address in the static FileAddress field,
 * which NonTextUtils reads to build URLs. The directory getters fill IFlyIMConstant.USER_PATH with
 * the profile name, so each host and user pair gets its own folder tree.
 */
package cn.edu.zalvedor.axx.huanxin.util;

import android.text.TextUtils;

import cn.edu.zalvedor.axx.huanxin.domain.IFlyIMConstant;

public class CoreConfig {


    public static boolean isTransferWifiOnly(){
        //TODO write setting
        return false;
    }



    public static String FileAddress = null;
    /*** 切换到指定用户*/
    public static void switchUser(String xmppHost, String xmppUsername, String fileAddr){
        Preferences.getInstance().switchUser(xmppHost, xmppUsername);
        FileAddress = fileAddr;
    }
    //清除当前信息
    public static void clearCurrentInfo(){
        // Resets only the host and user name; FileAddress keeps its last value.
        Preferences.getInstance().switchUser(null,null);
    }

    public static String myPureJid(){
        return Preferences.getInstance().userName();
    }

    public static boolean isLogined(){
        // Counts as logged in only when Preferences.init has given it a Context and a non-empty
        // user name is set.
        return Preferences.getInstance().isInit() && !TextUtils.isEmpty(myPureJid());
    }

    public static String getProfileName(){
        return Preferences.getInstance().getProfileName();
    }

    private static String getDir(){
        // The profile name is host + "_" + user, so switching user moves all three folders below.
        return String.format(IFlyIMConstant.USER_PATH, Preferences.getInstance().getProfileName());
    }



    //语音文件存放路径
    public static String getVoiceDir(){
        return getDir()+"voice/";
    }
    //接收文件存放路径
    public static String getFileDir(){
        return getDir()+"recv_file/";
    }
    //图片存放路径
    public static String getImageDir(){
        return getDir()+"img/";
    }
}
