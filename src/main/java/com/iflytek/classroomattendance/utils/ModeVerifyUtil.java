/*
 * Deletes a user's face or voiceprint model through the iFlytek IdentityVerifier. getInstance
 * stores the verifier, context and auth id in static fields and returns one shared instance, so it
 * must be called with the target auth id before a delete, and each call overwrites those values
 * for every holder. Each delete records MODEL_DEL in mModelCmd, clears params, sets the scene and
 * auth_id, then executes. The shared listener reads a boolean "result" from the reply and logs
 * success or failure.
 */
package com.iflytek.classroomattendance.utils;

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
	private static IdentityVerifier mIdentityVerifier;
	private static Context mContext;
	private static String mAuthId;
	private static final int MODEL_DEL = 1;
	private int mPwdType = 3; // 声纹密码类型
	private int mModelCmd;

	/**
	 * The holder class creates the single instance lazily, when getInstance first touches it
	 * during class loading.
	 */
	static class ModeVerifyHolders{
		static ModeVerifyUtil mInstance =new ModeVerifyUtil();
	}
	public static  ModeVerifyUtil getInstance(Context context,IdentityVerifier identityVerifier,String authId){
		mIdentityVerifier=identityVerifier;
		mContext=context;
		mAuthId=authId;
		return ModeVerifyHolders.mInstance;
	}
	public void deleteFaceMode() {
		// 清空参数
		mModelCmd = MODEL_DEL;
		// Clears any params left from an earlier operation on the same verifier before the new
		// ones are set.
		mIdentityVerifier.setParameter("params", null);

		// 设置业务类型为模型操作
		mIdentityVerifier.setParameter("scenes", "ifr");
		mIdentityVerifier.setParameter("auth_id", mAuthId);
		// 模型操作参数， 此处为删除
		StringBuffer params = new StringBuffer();
		// Face deletion passes an empty operation-parameter string.
		mIdentityVerifier.execute("ifr", "delete", params.toString(),
				mModelListener);
	}

	public void deleteVoiceMode() {

		// 清空参数
		mModelCmd = MODEL_DEL;
		mIdentityVerifier.setParameter("params", null);

		// 设置业务类型为声纹模型操作
		mIdentityVerifier.setParameter("scenes", "ivp");
		mIdentityVerifier.setParameter("auth_id", mAuthId);

		StringBuffer params = new StringBuffer();
		// With mPwdType 3, the parameter string becomes "pwdt=3,".
		params.append("pwdt=" + mPwdType + ",");
		mIdentityVerifier.execute("ivp", "delete", params.toString(),
				mModelListener);
	}
	// 模型操作回调
	private IdentityListener mModelListener = new IdentityListener() {
		@Override
		public void onResult(IdentityResult result, boolean islast) {

			boolean rst = false;
			try {
				// If the reply is not valid JSON or has no boolean "result", rst stays false and a
				// failure is logged.
				JSONObject object = new JSONObject(result.getResultString());
				rst = object.getBoolean("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Only MODEL_DEL is handled; any other command value is ignored.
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

		// 回调的错误信息
		@Override
		public void onError(SpeechError error) {
			Log.e("模型删除操作", error.getErrorDescription());
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};
}
