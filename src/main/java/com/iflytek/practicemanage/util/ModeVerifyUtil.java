/*
 * Deletes a user's stored face or voice model through an IdentityVerifier and only logs whether
 * the deletion succeeded. getInstance stores the verifier, context and auth id in static fields
 * shared by the single instance; a delete method then sets the scene and auth id and executes the
 * request, and mModelListener receives the result. Nothing is reported back to the caller.
 */
package com.iflytek.practicemanage.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeVerifyUtil {
    private int mPwdType = 3;
    //模型操作
    private static final int MODEL_DEL=1;
    private static IdentityVerifier mIdentityVerifier;
    private int mModelCmd;
    private static String mAuthId;
    private  static Context mContext;

    /**
     * 在静态内部类中维护一个单例实例
     */
    static class ModeVerifyHolders{
        static ModeVerifyUtil mInstance = new ModeVerifyUtil();
    }
    /**
     * Each call overwrites the shared verifier, context and auth id, so the last caller's values
     * serve every later delete; call it before any delete method.
     */
    public static ModeVerifyUtil getInstance(Context context, IdentityVerifier identityVerifier, String authId){

        mIdentityVerifier =identityVerifier;
        mContext=context;
        mAuthId=authId;
        return ModeVerifyHolders.mInstance;
    }


    public  void deleteFaceMode(){
        // Set before execute so the listener's switch knows which command the result belongs to.
        mModelCmd= MODEL_DEL;
        // Clears earlier parameters before setting this request's scene and auth id.
        mIdentityVerifier.setParameter("params", null);
        mIdentityVerifier.setParameter("scenes", "ifr");

        mIdentityVerifier.setParameter("auth_id", mAuthId);
        StringBuffer params = new StringBuffer();

        mIdentityVerifier.execute("ifr", "delete", params.toString(),mModelListener);
    }

    public  void deleteVoiceMode(){
        mModelCmd= MODEL_DEL;
        mIdentityVerifier.setParameter("params", null);
        mIdentityVerifier.setParameter("scenes", "ivp");

        mIdentityVerifier.setParameter("auth_id", mAuthId);

        StringBuffer params = new StringBuffer();
        // The voice delete also passes pwdt=3 from mPwdType; the face delete sends an empty
        // parameter string.
        params.append("pwdt=" + mPwdType + ",");
        mIdentityVerifier.execute("ivp", "delete", params.toString(),mModelListener);
    }


    private IdentityListener mModelListener=new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.d("IdentityListener", result.getResultString());
            boolean rst = false;
            try {
                JSONObject resultObj = new JSONObject(result.getResultString());
                // If the JSON fails to parse or lacks the key, rst stays false and the deletion is
                // logged as failed.
                rst = resultObj.getBoolean("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (mModelCmd) {
                case MODEL_DEL:
                    if (rst) {
                        Log.i("模型删除操作","删除成功");
                    } else {
                        Log.i("模型删除操作", "删除失败");
                    }
                    break;
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onError(SpeechError error) {
            Log.i("模型删除操作",error.getErrorDescription());

        }
    };

}
