/*
 * Deletes a stored face or voiceprint model for one user through the iFlytek IdentityVerifier.
 * getInstance stores the context, verifier and user id in static fields and returns the one
 * instance, so it must be called before either delete method. Each delete method records the
 * command in mModelCmd, sets the session parameters and runs execute with the shared listener. The
 * listener reads the boolean result field from the returned JSON and logs success or failure.
 */
package cn.edu.zalvedor.axx.helper.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:模型修改帮助工具类
 */
public class ModeVerifyUtil {

    /**
     * Each call replaces the shared static context, verifier and user id, so every holder of the
     * one instance uses the values from the latest call.
     */
    public static ModeVerifyUtil getInstance(Context context, IdentityVerifier i, String mAuthId) {
        mIdentityVerifier = i;
        mContext = context;
        ModeVerifyUtil.mAuthId = mAuthId;
        return ModeVerifyHolders.mInstance;
    }

    private static Context mContext;
    private static IdentityVerifier mIdentityVerifier;
    //用户ID
    private static String mAuthId;
    //声纹密码类型(数字、 英文)
    private int mPwdType = 3;
    //模型命令类型，此时为模型删除
    private final static int MODEL_DEL = 1;
    /**
     * Set by each delete method before execute, so that onResult can tell which command a result
     * belongs to.
     */
    private int mModelCmd ;

    //模型监听器
    private IdentityListener mModelListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {

            // If the result string is not JSON or has no boolean result field, rst stays false and
            // the delete is logged as failed.
            boolean rst = false;
            try {
                JSONObject object = new JSONObject(result.getResultString());
                rst = object.getBoolean("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (mModelCmd) {
                case MODEL_DEL:
                    if (rst) {
                        Log.i("模型删除操作", "删除成功");
                    } else {
                        Log.i("模型删除操作", "删除失败");
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }

        @Override
        public void onError(SpeechError error) {
            Log.e("模型删除操作", error.getErrorDescription());
        }
    };

    /**
     * The nested holder class creates the instance on first access, and JVM class initialization
     * makes that creation happen once.
     */
    static class ModeVerifyHolders {
        static ModeVerifyUtil mInstance = new ModeVerifyUtil();
    }

    public void deleteFaceMode() {
        mModelCmd = MODEL_DEL;

        // 清空参数
        mIdentityVerifier.setParameter("params", null);
        // 设置会话类型
        mIdentityVerifier.setParameter("scenes", "ifr");
        // 设置用户id
        mIdentityVerifier.setParameter("auth_id", mAuthId);
        // The face delete passes an empty parameter string.
        StringBuffer param = new StringBuffer();
        mIdentityVerifier.execute("ifr","delete", param.toString(), mModelListener);

    }

    public void deleteVoiceMode() {
        mModelCmd = MODEL_DEL;

        // 清空参数
        mIdentityVerifier.setParameter("params", null);
        mIdentityVerifier.setParameter("scenes", "ivp");
        // 设置用户id
        mIdentityVerifier.setParameter("auth_id", mAuthId);
        StringBuffer param = new StringBuffer();
        // With mPwdType 3 this builds "pwdt=3," including the trailing comma.
        param.append("pwdt=" + mPwdType + ",");
        mIdentityVerifier.execute("ivp", "delete", param.toString(), mModelListener);

    }

}
