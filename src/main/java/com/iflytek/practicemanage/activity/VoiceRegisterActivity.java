/*
 * Runs voiceprint enrolment on one screen. When the screen is created, it deletes the user's
 * stored voice model and then downloads a numeric pass phrase, showing the phrase's first segment.
 * Holding the talk button opens an enroll or verify session on the shared IdentityVerifier and
 * starts a PcmRecorder, whose buffers are streamed to that session together with the phrase.
 * Releasing the button stops writing. Each enrol result moves the display to the next segment;
 * once the required count is reached, the success layout replaces the talk layout. The fields
 * mSST, isStartWork and mCanStartRecord are shared by the listeners and decide whether a press
 * opens a new session or only records again.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.practicemanage.util.ModeVerifyUtil;
import com.iflytek.practicemanage.util.StringStyleUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back area and the next button, while the talk button is
 * driven by touch events instead.
 */
public class VoiceRegisterActivity extends Activity implements View.OnClickListener {
	private TextView mLeftTextView;//返回按钮
	private LinearLayout mLeftBtnLayout;
	private TextView mTitleTextView;//标题
	private LinearLayout mRightBtnLayout;
    
	/** 声纹识别 */
	private LinearLayout mHintTextView,mHintTextLayout;
	/**
	 * Hint, remaining-count and phrase-segment views, which the listeners rewrite as enrolment
	 * proceeds.
	 */
	private TextView mRegisterHintTextView,mRegisterCountTextView, mRegisterVoicePwdTextView;
	private LinearLayout mRegisterVoiceLayout,mRegisterVoiceSuccLayout;//注册
	private TextView mVoiceRegTextView;
	private ImageButton mPressToTalkButton;//开始说话按钮
	private ImageView mVoiceImageView;//说话中动画提示
	private TextView voiceTipTextView;
	private Button mRegistVoiceNextBtn;//成功之后按钮
	private static final String TAG = VoiceRegisterActivity.class.getSimpleName();
	//用于区分模型操作(查询、删除)
	private int mModelCmd;
	private static final int MODEL_QUE = 0;// 模型查询
	private static final int MODEL_DEL = 1;// 模型删除

	// 数字密码类型
	private static final int PWD_TYPE_NUM = 3;
	// 声纹密码类型(3-数字密码)
	private int mPwdType = 3;
	// 声纹注册
	private int registerCount = 3;
	/**
	 * Values for mSST, which decides both the listener a press starts and the ptxt parameter each
	 * audio buffer carries.
	 */
	private static final int SST_ENROLL = 0, SST_VERIFY = 1;
	//用于区分注册、验证
	private int mSST = SST_ENROLL;
    //获取注册文本密码
	private String mNumPwd = "";
	//注册文本密码段
	private String[] mNumPwdSegs;
	//验证文本密码
	private String mVerifyNumPwd = "";

	//声纹录音
	private PcmRecorder mPcmRecorder;
	//是否开始录音
	private boolean mCanStartRecord = false;
	//判断是否开始操作
	private boolean isStartWork = false;
	//录音采样率
	private final int SAMPLE_RATE=16000;
	
	private IFlyApp iFlyApp = null;//基对象
	private IdentityVerifier mIdVerifier;

	private String authid;

	/**
	 * Set from the surePwd extra; it changes the next button's action, the back area's visibility
	 * and the success message.
	 */
	private boolean isResetting = false;//判断是否是重新采集声纹
	
	private Bitmap mFailBitMap = null;
	private Bitmap mTempBitmap= null;
	
	/********************声纹识别回调信息start*************************/
	
	/**
	 *  下载密码回调监听器
	 */
	private IdentityListener mDownloadPwdListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {
			// Turns the num_pwd array into a '-'-joined string, so [x, y, z] becomes "x-y-z". That
			// string is split back into mNumPwdSegs, the first segment is shown and the count
			// resets to 3.
			Log.d(TAG, result.getResultString());
			closeWriteWindow();
			// Makes the talk button clickable again after downloadPwd disabled it.
			mPressToTalkButton.setClickable(true);
			switch (mPwdType) {
			case 3:
				StringBuffer numberString = new StringBuffer();
				try {
					JSONObject resultJson = new JSONObject(result
							.getResultString());
					// Without num_pwd, the break leaves the switch with mNumPwd null and
					// mNumPwdSegs unchanged, so if no earlier download succeeded, the next press
					// downloads again.
					if (!resultJson.has("num_pwd")) {
						mNumPwd = null;
						break;
					}

					JSONArray pwdArray = resultJson.optJSONArray("num_pwd");
					numberString.append(pwdArray.get(0));

					for (int i = 1; i < pwdArray.length(); i++) {
						numberString.append("-" + pwdArray.get(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mRegisterCountTextView.setText("3");
				mNumPwd = numberString.toString();
				mNumPwdSegs = mNumPwd.split("-");
				mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[0]));
				
				break;
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

		@Override
		public void onError(SpeechError error) {
			closeWriteWindow();
			// The button is re-enabled on failure as well, so the user can press again to retry
			// the download.
			mPressToTalkButton.setClickable(true);
			mRegisterHintTextView.setText("注册密码下载失败！");
		}
	};

	/**
	 * Holds the session id taken from the enrol listener's events; it is only stored here.
	 */
	String sid = "";
	/**
	 * 声纹注册回调监听器
	 */
	private IdentityListener mEnrollListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {
			Log.d(TAG, result.getResultString());
			closeWriteWindow();
			try {
				JSONObject resultJson = new JSONObject(result.getResultString());
				int ret = resultJson.getInt("ret");
				// A ret of 0 means the service took the sample; suc is the number of accepted
				// samples and rgn the number required.
				if (ret == 0) {
					int err = resultJson.optInt("err", 0);
					int suc = Integer.parseInt(resultJson.optString("suc"));
					int rgn = Integer.parseInt(resultJson.optString("rgn"));
					int mMscCount = 1;
					// Shows the samples still needed but never 0: suc 1 of rgn 3 shows 2, while
					// suc 3 of 3 shows 1.
					if (rgn - suc == 0) {
						mMscCount = 1;
					} else {
						mMscCount = rgn - suc;
					}
					mRegisterCountTextView.setText("" + mMscCount);

					// Once every required sample is in, recording stops, both flags clear and the
					// success layout takes over.
					if (suc == rgn) {
						mCanStartRecord = false;
						isStartWork = false;
						mPcmRecorder.stopRecord(true);
						registerVoiceSucc();
					} else {
						// Picks the next segment. After suc 1, nowTimes is 2, leftTimes is 4 - 2 =
						// 2 and segment index 1 is shown; the 4 matches the rgn=3 sent with each
						// buffer.
						int nowTimes = suc + 1;
						int leftTimes = 4 - nowTimes;

						registerCount = leftTimes;
						mRegisterCountTextView.setText("" + registerCount);
						mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[nowTimes - 1]));
					}
				} else {
					// A non-zero ret is wrapped in a SpeechError only to show its description.
					showTip(new SpeechError(ret).getErrorDescription()
							);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
			// 20001: 会话ID事件
			if (eventType==20001&&bundle!=null) {
				sid = bundle.getString("session_id");
			}
			// 10012: 音量变化事件
			if (10012==eventType) {
				
				// The volume in arg1 selects one of nine images in steps of 3; for example, 7
				// falls in 6 to 8 and shows voice_3. Values of 27 and above leave the image
				// unchanged.
				if (arg1<3) {
					mVoiceImageView.setImageResource(R.drawable.voice_1);
				}else if (arg1<6) {
					mVoiceImageView.setImageResource(R.drawable.voice_2);

				}else  if (arg1<9) {
					mVoiceImageView.setImageResource(R.drawable.voice_3);

				}else if (arg1<12) {
					mVoiceImageView.setImageResource(R.drawable.voice_4);

				}else  if (arg1<15) {
					mVoiceImageView.setImageResource(R.drawable.voice_5);

				}else if (arg1<18) {
					mVoiceImageView.setImageResource(R.drawable.voice_6);

				}else  if (arg1<21) {
					mVoiceImageView.setImageResource(R.drawable.voice_7);

				}else if (arg1<24) {
					mVoiceImageView.setImageResource(R.drawable.voice_8);

				}else  if (arg1<27) {
					mVoiceImageView.setImageResource(R.drawable.voice_9);

				}
			}
		}

		public void onError(SpeechError error) {
			// Every error ends the session, so the next press starts a new enroll call.
			isStartWork = false;
			// 10121: 注册已完成
			if (10121==error.getErrorCode()) {
				registerVoiceSucc();
			} else {

				// Known codes get fixed messages, and any other code falls back to the SDK's own
				// description.
				if (error.getErrorCode()==11606) {
					showTip("检测到的音频不完整，请重试!");
				}else if (error.getErrorCode()==10118) {
					showTip("您好像没有说话哦!");
				} else if (error.getErrorCode()==11607) {
					showTip("音频内容与给定文本不一致!");
				} else if (error.getErrorCode()==11700) {
					showTip("图像检测失败，请重试!");
				} else if (error.getErrorCode()==16005) {
					showTip("系统错误，请重试!");
				} else if (error.getErrorCode()==11603) {
					showTip("太多噪音，请找一个安静的环境重试!");
				} else if (error.getErrorCode()==11602) {
					showTip("声音太大，无法识别，请重试!");
				} else if (error.getErrorCode()==20017) {
					showTip("系统错误，请重试!");
				} else if (error.getErrorCode()==10400) {
					showTip("系统错误，请重试!");
				} else if (error.getErrorCode()==10116) {
					showTip("未找到注册数据，请先完成注册!");
				} else if (error.getErrorCode()==20002||error.getErrorCode()==10114||error.getErrorCode()==10212||error.getErrorCode()==10205) {
					showTip("音频图片上传超时，请重试!");
				}else if(error.getErrorCode()==11601){
					// For 11601 no message is shown; the display instead returns to a count of 3
					// and the first segment.
					mRegisterCountTextView.setText("3");
					mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[0]));
				} else if (error.getErrorCode() == 11603) {
					showTip("音频信噪比过低请重试!");
				}else{
					showTip(error.getErrorDescription());
				}

				new HashMap<String, String>();
			}
		}
	};

	/**
	 * 声纹验证回调监听器
	 */
	private IdentityListener mVerifyListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {
			// Reads task_result.result[0].decision and reports a pass only for "accepted",
			// ignoring case; any other decision reports failure.
			Log.d(TAG, "verify:" + result.getResultString());
			try {
				JSONObject resultJson = new JSONObject(result.getResultString());
				JSONObject resultObj = resultJson.getJSONObject("task_result");

				JSONArray resultArray = resultObj.getJSONArray("result");
				JSONObject reuObj = resultArray.getJSONObject(0);
				String decision = reuObj.getString("decision");
				if ("accepted".equalsIgnoreCase(decision)) {
					mRegisterHintTextView.setText("验证通过");

				} else {
					mRegisterHintTextView.setText("验证失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Cleared after every result, even one that failed to parse, so the next press opens a
			// fresh verify session.
			isStartWork = false;
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getErrorDescription());
			// Both flags clear, so the next press starts a new session and a new recorder.
			isStartWork = false;
			mCanStartRecord = false;
		}
	};

	
	/**
	 * 声纹模型（模型查询模型删除模型）操作监听器
	 */
	private IdentityListener mModelListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {

			Log.d(TAG, "model operation:" + result.getResultString());
			closeWriteWindow();
			// rst stays false if the reply has no boolean result, so a bad reply reads as the
			// model missing or the delete failing.
			boolean rst = false;
			try {
				JSONObject object = new JSONObject(result.getResultString());
				rst = object.getBoolean("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			switch (mModelCmd) {
			case MODEL_QUE:
				// A model found by a query counts as enrolled, so the screen switches straight to
				// the success layout.
				if (rst) {
					showTip("模型存在");
					registerVoiceSucc();
				} else
					showTip("模型不存在");
				break;
			case MODEL_DEL:
				if (rst)
					showTip("模型已删除");
				else
					showTip("模型删除失败");
				break;
			default:
				break;

			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

		@Override
		public void onError(SpeechError error) {
			closeWriteWindow();
			showTip(error.getErrorDescription());
		}

	};

	/**
	 * 声音录制监听器
	 */
	private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {

		@Override
		public void onRecordStarted(boolean success) {

		}

		@Override
		public void onRecordReleased() {

		}

		@Override
		public void onRecordBuffer(byte[] data, int offset, int length) {
			// Each captured buffer goes straight to the open session under ivp, with the phrase
			// parameters for the current mode; enrolment also sends rgn=3, matching the three
			// segments.
			StringBuffer params = new StringBuffer();
			switch (mSST) {
			case SST_ENROLL:
				params.append("rgn=3,");
				params.append("ptxt=" + mNumPwd + ",");
				params.append("pwdt=" + mPwdType + ",");
				mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
				break;
			case SST_VERIFY:
				params.append("ptxt=" + mVerifyNumPwd + ",");
				params.append("pwdt=" + mPwdType + ",");
				mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
				break;
			}

		}

		@Override
		public void onError(SpeechError e) {
			// Shows the recorder's plain error text as a toast.
			showTip(e.getPlainDescription(true));
		}
	};

	/********************声纹识别回调信息end*************************/
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_verify);
        iFlyApp =(IFlyApp) getApplication();
        // The verifier comes from the application object, and the delayed download check below
        // tests it for null.
        mIdVerifier = iFlyApp.initIdentityVerifier();
        
        initView();
        
        // Posted to the main thread's handler, this runs 600 ms later, after initView and its
        // model deletion call have returned. It downloads a phrase only if none exists yet and a
        // verifier is available.
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (null==mNumPwdSegs && mIdVerifier!=null) {
					downloadPwd();
				}
			}
		}, 600);
    }
	/**
	 * 初始化声纹识别界面组建
	 */
	private void initView() {
		//返回按钮
		mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
		mLeftTextView.setTextColor(0xff666666);
		mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
		mTitleTextView.setText("声纹采集");
		
		mHintTextView = (LinearLayout) findViewById(R.id.hintTextView);
		mHintTextLayout = (LinearLayout) findViewById(R.id.hintTextLayout);
		mRegisterHintTextView = (TextView) findViewById(R.id.registerHintTextView);
        mRegisterCountTextView = (TextView) findViewById(R.id.registerCountTextView);//注册， 
        mRegisterVoicePwdTextView = (TextView) findViewById(R.id.vocal_edt_result);
        //声纹 注册显示布局
        mRegisterVoiceLayout = (LinearLayout) findViewById(R.id.registerVoiceLayout);
        //声纹注册成功显示布局
        mRegisterVoiceSuccLayout = (LinearLayout) findViewById(R.id.registerVoiceLayout_succ);
        mVoiceRegTextView = (TextView)findViewById(R.id.voice_reg_text);
        mPressToTalkButton = (ImageButton) findViewById(R.id.btn_vocal_press_to_talk);
        mVoiceImageView = (ImageView) findViewById(R.id.voiceImg);
        
        //注册成功
        mRegistVoiceNextBtn = (Button) findViewById(R.id.registVoiceNextBtn);//声纹注册下一步按钮，
        mRegistVoiceNextBtn.setOnClickListener(this);
        voiceTipTextView = (TextView) findViewById(R.id.voice_tip_text);
        
        isResetting = false;
        mLeftBtnLayout.setVisibility(View.INVISIBLE);
        mPressToTalkButton.setOnTouchListener(mPressTouchListener);//声纹 开始说话按钮监听
        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
        mRightBtnLayout.setVisibility(View.INVISIBLE);
        mRegisterCountTextView.setText("3");
        try {
			// A surePwd extra equal to "voice" marks a re-collection: the button text changes, the
			// back area shows and isResetting is set. Any exception while reading the extra is
			// only logged.
			if (getIntent().getCharSequenceExtra("surePwd")!=null&&getIntent().getCharSequenceExtra("surePwd").toString().equals("voice")) {
				mRegistVoiceNextBtn.setText("完成");
				mLeftBtnLayout.setVisibility(View.VISIBLE);
				isResetting = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // authid is the saved user code and is passed to every enroll, verify and model call.
        authid=UserDetailShare.getUserCode();

		// Uses the same verifier instance and authid that this screen later enrols with.
		ModeVerifyUtil.getInstance(this, mIdVerifier, authid).deleteVoiceMode();//先删除老的声纹模型
	}/**
	 * 弹出写入提示框
	 */
	private void showWriteWindow(String txt) {
		// Progress text is shown as a short toast.
		Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 关闭写入提示框
	 */
	private void closeWriteWindow() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**********声纹识别/拍照注册********/
		//声纹注册完成按钮
		case R.id.registVoiceNextBtn:{
			// When re-collecting, the button only closes the screen; otherwise both REGKEY
			// branches open MainActivity and finish.
			if (isResetting) {
				//设置完成之后退出
				finish();
			}else{
				String regResult = getIntent().getStringExtra("REGKEY");
				if (regResult!=null&&regResult.equalsIgnoreCase("FACESUCC")) {
					//拍照注册成功，启动首页
					startActivity(new Intent(this, MainActivity.class));
					finish();
				}else {
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		};break;
		case R.id.mLeftBtnView:{
			// The back area closes the screen only while re-collecting, and initView hides it
			// otherwise.
			if (isResetting) {
				finish();
			} 		
		}
		/**********声纹识别/拍照注册********/
		default:
			break;
		}
	}
	
	/*******************声纹识别/拍照注册 start**************************/
	
	/**
	 * 下载密码
	 */
	private void downloadPwd() {
		//清除上次下载的密码
		mIdVerifier.cancel();
		// Cancels any running session and clears the phrase first; the talk button stays
		// unclickable until the download listener answers.
		mNumPwd = null;
		mPressToTalkButton.setClickable(false);
		// params is cleared and scenes set before each call, because one verifier instance serves
		// download, enrol, verify and model operations.
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		showWriteWindow("正在下载密码...");
		StringBuffer params = new StringBuffer();
		params.append("pwdt=" + mPwdType + ",");
		params.append("pwdt=" + mPwdType +",rgn = 3");
		mIdVerifier.execute("ivp", "download", params.toString(), mDownloadPwdListener);
	}

	// 进行声纹注册
	private void vocalEnroll() {
		// Requires mNumPwdSegs to be set, which the touch listener checks first; it shows segment
		// 0 and opens an enroll session for authid, whose audio then arrives through writeData.
		mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""+mNumPwdSegs[0]));
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		mIdVerifier.setParameter("sst", "enroll");
		mIdVerifier.setParameter("auth_id", authid);
		
		mIdVerifier.startWorking(mEnrollListener);
	}

	 // 进行声纹验证
    private void vocalVerify() {
		// Opens a verify session for authid; results go to mVerifyListener, and each buffer
		// carries mVerifyNumPwd as ptxt.
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		mIdVerifier.setParameter("sst", "verify");
		mIdVerifier.setParameter("vcm", "sin");
		mIdVerifier.setParameter("auth_id", authid);
		
		mIdVerifier.startWorking(mVerifyListener);

    }

    /**
	 * 取消本次操作
	 */
	private void cancelOperation() {
		//停止录音
		isStartWork = false;
		// Cancels the session and stops any recorder, and isStartWork is cleared so the next press
		// starts anew.
		mIdVerifier.cancel();
		if(mPcmRecorder != null)
			mPcmRecorder.stopRecord(true);
	}

	/**
	 * 声纹模型操作
	 */
	private void executeModelCommand(String cmd) {
		// cmd is passed to execute as the operation name; only query and delete get a progress
		// toast, and mModelListener reports the result according to mModelCmd.
		if ("query".equals(cmd))
			showWriteWindow("查询中...");
		else if ("delete".equals(cmd))
			showWriteWindow("删除中...");
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		mIdVerifier.setParameter("auth_id", authid);
		
		StringBuffer params = new StringBuffer();
		params.append("pwdt=" + mPwdType + ",");
		mIdVerifier.execute("ivp", cmd, params.toString(), mModelListener);
	}

	
	/**
	 * 按下开始说话说的按钮触摸
	 */
	private android.view.View.OnTouchListener mPressTouchListener = new android.view.View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mRegisterVoicePwdTextView.setTextSize(45);
				mVoiceImageView.setVisibility(View.VISIBLE);
				voiceTipTextView.setText("读完请松开");
				mHintTextLayout.setVisibility(View.INVISIBLE);
				mRegisterHintTextView.setVisibility(View.INVISIBLE);
				// A session opens only on a press when none is open. If enrolment has no phrase
				// yet, the press downloads one instead and breaks out without recording.
				if (!isStartWork) {
					if (mSST==SST_ENROLL) {
						if (mNumPwdSegs==null) {
							downloadPwd();
							break;
						}else {
							vocalEnroll();
						}
					}else if(mSST==SST_VERIFY){
						vocalVerify();
					}else{
						showTip("请先选择相应业务！");
						break;
					}
					isStartWork = true;
					mCanStartRecord = true;
				}
				if (mCanStartRecord) {
					try {
						// A new recorder is made on every press at 16000 Hz. If its creation or
						// start fails, the enrolment is cancelled and the error is shown.
						if (mPcmRecorder!=null) {
							// Stopping the previous recorder before replacing it keeps two
							// recorders from capturing at once.
							mPcmRecorder.stopRecord(true);
						}
						mPcmRecorder =  new PcmRecorder(SAMPLE_RATE, 40);
						mPcmRecorder.startRecording(mPcmRecordListener);
					} catch (SpeechError e) {
						e.printStackTrace();
						isStartWork = false;
						mIdVerifier.cancel();
						showTip(e.getPlainDescription(true));
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// On release the idle layout returns, audio writing stops and the recorder stops.
				// isStartWork stays set until a listener clears it, so the next press only records
				// again.
				mHintTextView.setVisibility(View.VISIBLE);
				voiceTipTextView.setText("请按住说话");
				mRegisterVoicePwdTextView.setTextSize(37);
				mVoiceImageView.setVisibility(View.GONE);
				mHintTextLayout.setVisibility(View.VISIBLE);
				mRegisterHintTextView.setVisibility(View.VISIBLE);
				v.performClick(); //触发点击事件
				mIdVerifier.stopWrite("ivp");
				if (mPcmRecorder!=null) {
					mPcmRecorder.stopRecord(true);
				}
				break;
			default:
				break;
			}
			// Returning false leaves the touch to the button's own handling as well.
			return false;
		}
	};
	/**
	 * 结束时返回RESULT_OK
	 */
	@Override
	public void finish() {
		// Applies to the back area, the next button and the system back key alike, since each of
		// them ends in finish.
		setResult(RESULT_OK);
		super.finish();
	}
	
	/*******************声纹识别/拍照注册 end**************************/
	
	/*******************声纹识别 start**************************/
    @Override
	protected void onPause() {
		super.onPause();
		// Recording stops when the screen leaves the foreground, but the session flags are kept.
		if (mPcmRecorder!=null) {
			mPcmRecorder.stopRecord(true);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
			// Nulling the field means the delayed download check skips the download if it fires
			// after the screen is destroyed.
			if(mIdVerifier!=null){
				mIdVerifier.destroy();
				mIdVerifier = null;
			}
		}
	
	/**
	 * 注册声纹成功之后进行处理方法
	 */
	private void registerVoiceSucc() {
		// Reached from a completed enrolment, error 10121 or a found model; hiding the talk layout
		// leaves no button to start more sessions.
		mRegisterHintTextView.setText("您已注册过声纹了");
		mRegisterVoiceSuccLayout.setVisibility(View.VISIBLE);//显示注册成功后的布局
		if (isResetting) {
			mVoiceRegTextView.setText("恭喜你！声纹采集通过！");
		}
		mRegisterVoiceLayout.setVisibility(View.GONE);//注册声纹说话布局消失

	}
	
	private void showTip(String str) {
		// Shows errors and results as a short toast, the same way showWriteWindow shows progress.
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
	/*******************声纹识别 end**************************/
	
}
