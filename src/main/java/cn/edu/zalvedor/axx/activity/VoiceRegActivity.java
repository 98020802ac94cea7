/*
 * Runs a press-to-talk voiceprint enrollment screen on top of an IdentityVerifier taken from the
 * application object. Shortly after creation it downloads a numeric password, joins its parts with
 * dashes, splits them into segments and shows the first one. Each press of the talk button starts
 * an enroll (or verify) session plus a PcmRecorder whose buffers are streamed to the verifier, and
 * releasing the button stops writing and recording. Listener callbacks update the remaining-count
 * text, move to the next segment, and switch to the success layout once the reported successes
 * reach the required count. The flags isStartWork and mCanStartRecord are shared between the touch
 * handler and the listeners to decide whether a press opens a new session.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.helper.UserDetailShare;
import cn.edu.zalvedor.axx.helper.utils.ModeVerifyUtil;
import com.iflytek.classroomattendance.utils.StringStyleUtil;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.record.PcmRecorder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带有声纹识别注册的打卡页面
 */

public class VoiceRegActivity extends AppCompatActivity implements View.OnClickListener {
	private static final String TAG = VoiceRegActivity.class.getSimpleName();
	/**
	 * Supplies the verifier in onCreate; the screen keeps no other use of it.
	 */
	private SocialApplication iFlyApp;

	private TextView mTitleTextView;// 顶部的版面标题
	private LinearLayout mLeftBtnLayout;// Activity的退出键
	private LinearLayout mRightBtnLayout;// Activity的注册键
	private LinearLayout mHintTextLayout;// 声纹图片与录音布局
	private LinearLayout mHintTextView;// 声纹图片
	private TextView mRegisterCountTextView;// 声纹录制的次数

	private LinearLayout mRegisterVoiceSuccLayout;// 声纹设置成功后页面布局
	private LinearLayout mRegisterVoiceLayout;// 录制声纹布局

	private TextView mRegisterHintTextView;// 注册声纹提示语
	private ImageView mVoiceImageView;

	private ImageButton mPressToTalkButton;// 按下说话

	private TextView mRegisterVoicePwdTextView;// 声纹密码
	private TextView mVoiceRegTextView;//声纹识别提示语
	private Button mRegistVoiceNextBtn;//注册成功后的下一步
	private TextView voiceTipTextView;//录制声纹识别的提示语

	/**
	 * 识别对象，生物识别的核心类，提供所有关于生物识别的功能实现。可以对声纹和图像两种生物特征进行验证。
	 */
	private IdentityVerifier mIdVerifier;

	// 密码类型，1为文本密码、2为自由说、3为数字密码
	private int mPwdType = 3;
	/**
	 * Remaining recordings shown after a partial enrollment result; it starts at 3 and is
	 * recomputed from the server's success count.
	 */
	private int registerCount = 3;//注册的次数
	/**
	 * Equals mPwdType's value, so the download listener's switch takes the numeric branch; it is
	 * also sent as rgn with every enrollment buffer.
	 */
	private static final int PWD_TYPE_NUM = 3;//数字密码
	/**
	 * Read from UserDetailShare in initView and sent as auth_id for enroll, verify and model
	 * commands.
	 */
	private String authid;
	/**
	 * True only when the intent carries surePwd equal to "voice" and isFirst is false; it decides
	 * what the Next and left buttons do.
	 */
	private boolean isResetting;//是否是更改声纹

	private static final int SST_ENROLL = 0;//注册
	private static final int SST_VERIFY = 1;//验证


	/**
	 * Selects the branch taken by the touch handler and by the buffer listener; nothing in this
	 * class assigns it after initialisation.
	 */
	private int mSST = SST_ENROLL; // 当前声纹密码业务，验证、注册或读模型
	/**
	 * Dash-joined password sent as ptxt with each enrollment buffer; it is set to null whenever a
	 * new download starts.
	 */
	private String mNumPwd = "";//声纹的密码
	/**
	 * Stays null until a download succeeds; the touch handler treats null as "download first"
	 * instead of enrolling.
	 */
	private String[] mNumPwdSegs;
	/**
	 * Sent as ptxt with each buffer in verify mode.
	 */
	private String mVerifyNumPwd = "";

	// 音频流识别类
	private PcmRecorder mPcmRecorder;

	private static final int MODEL_QUE = 0;
	private static final int MODEL_DEL = 1;
	/**
	 * Decides how mModelListener reads the boolean result: as "model exists" or as "model
	 * deleted".
	 */
	private int mModelCmd = MODEL_QUE; // 模型操作命令，查询或删除模型

	// 是否可以开始音频流识别
	private boolean mCanStartRecord = false;

	// 判断是否正在识，防止快速点击情况下启动两路音频流识别
	private boolean isStartWork = false;
	// 采样为率16kHz。
	private final int SAMPLE_RATE = 16000;
	private Bitmap mFailBitMap = null;
	private Bitmap mTempBitmap = null;
	/**
	 * Read from the intent; when true it cancels reset mode even if surePwd is "voice".
	 */
	private boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_att);
		iFlyApp = (SocialApplication) getApplication();
		// Must run before initView, which passes mIdVerifier to ModeVerifyUtil.
		mIdVerifier = iFlyApp.initIdentityVerifier();

		initView();

		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed download only runs if no password segments have arrived yet and the
				// screen has not been destroyed.
				if (mNumPwdSegs == null && mIdVerifier != null) {
					downloadPwd();
				}

			}
		}, 600);

	}

	/**
	 * Marks enrollment done through UserDetailShare.saveAppId("true") and swaps the recording
	 * layout for the success layout. It is reached from a final enrollment result, from error
	 * 10121 and from a positive model query.
	 */
	private void registerVoiceSucc() {
		UserDetailShare.saveAppId("true");
		mRegisterHintTextView.setText("您已注册过声纹了");
		mRegisterVoiceSuccLayout.setVisibility(View.VISIBLE);
		if (isResetting) {
			mVoiceRegTextView.setText("恭喜你！声纹采集通过！");
		}
		mRegisterVoiceLayout.setVisibility(View.GONE);

	}


	/**
	 * Binds the views and hides both title-bar buttons. It then uses intent extras to choose reset
	 * mode and finally hands the user code to ModeVerifyUtil.
	 */
	private void initView() {
		mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
		mTitleTextView.setText("声纹采集");

		mHintTextView = (LinearLayout) findViewById(R.id.hintTextView);
		mHintTextLayout = (LinearLayout) findViewById(R.id.hintTextLayout);
		mRegisterHintTextView = (TextView) findViewById(R.id.registerHintTextView);
		mRegisterCountTextView = (TextView) findViewById(R.id.registerCountTextView);


		mRegisterVoicePwdTextView = (TextView) findViewById(R.id.vocal_edt_result);
		mRegisterVoiceLayout = (LinearLayout) findViewById(R.id.registerVoiceLayout);
		mRegisterVoiceSuccLayout = (LinearLayout) findViewById(R.id.registerVoiceLayout_succ);

		mVoiceRegTextView = (TextView) findViewById(R.id.voice_reg_text);

		mPressToTalkButton = (ImageButton) findViewById(R.id.btn_vocal_press_to_talk);
		mVoiceImageView = (ImageView) findViewById(R.id.voiceImg);
		mRegistVoiceNextBtn = (Button) findViewById(R.id.registVoiceNextBtn);
		mRegistVoiceNextBtn.setOnClickListener(this);
		voiceTipTextView = (TextView) findViewById(R.id.voice_tip_text);

		isResetting = false;
		mLeftBtnLayout.setVisibility(View.INVISIBLE);
		mPressToTalkButton.setOnTouchListener(mPressTouchListener);

		mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
		mRightBtnLayout.setVisibility(View.INVISIBLE);
		// 初始化注册次数
		mRegisterCountTextView.setText("3");

		
		// Example: surePwd "voice" with isFirst true leaves isResetting false, so Next opens
		// AttendanceSignActivity. Any exception here is printed and leaves the mode as already
		// set.
		try {
			if (getIntent().getCharSequenceExtra("surePwd")!=null&&getIntent().getCharSequenceExtra("surePwd")
					.toString().equals("voice")){
				isResetting = true;
				if(getIntent() != null){
					isFirst = getIntent().getBooleanExtra("isFirst", false);
					if(isFirst)
						isResetting = false;
				}
				if(isResetting) {
					mRegistVoiceNextBtn.setText("完成");
					mLeftBtnLayout.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// authid has to be read before the ModeVerifyUtil call, which receives it; this call runs
		// on every creation of the screen.
		authid = UserDetailShare.getUserCode();
		ModeVerifyUtil.getInstance(this, mIdVerifier,authid).deleteVoiceMode();
		
	}

	// 显示提示窗
	private void showWriteWindow(String txt) {
		Toast.makeText(VoiceRegActivity.this, txt, Toast.LENGTH_SHORT).show();
	}

	// 关闭提示窗
	private void closeWriteWindow() {

	}

	/**
	 * In reset mode both buttons only close the screen, returning RESULT_OK through finish.
	 * Otherwise Next opens AttendanceSignActivity and closes this one, and the left button does
	 * nothing; it stays invisible in that mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.registVoiceNextBtn:
				if (isResetting) {
					finish();
				} else {
					Intent intent = new Intent(VoiceRegActivity.this,AttendanceSignActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case R.id.mLeftBtnView:
				if (isResetting) {
					finish();
				}
				break;
		}
	}

	/**
	 * 下载密码
	 */
	private void downloadPwd() {
		// 取消没有停止的会话
		mIdVerifier.cancel();
		// The talk button stays unclickable until either download callback enables it again.
		mNumPwd = null;
		mPressToTalkButton.setClickable(false);
		// 设置相关参数
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		 showWriteWindow("正在下载密码...");
		 
		// With mPwdType 3 the text passed to execute is pwdt=3,pwdt=3,rgn = 3.
		StringBuffer params = new StringBuffer();
		params.append("pwdt=" + mPwdType + ",");
		params.append("pwdt=" + mPwdType + ",rgn = 3");
		
		/**
		 * 下载声纹密码
		 */
		mIdVerifier.execute("ivp", "download", params.toString(), mDownloadPwdListener);
	}

	/**
	 * 设置了下载密码的回调函数
	 */
	private IdentityListener mDownloadPwdListener = new IdentityListener() {

		// Enables the button again and, for numeric passwords, joins the num_pwd array with
		// dashes. For example ["1357","2468"] becomes "1357-2468", which is split into two
		// segments; the first segment is then shown.
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			closeWriteWindow();
			mPressToTalkButton.setClickable(true);
			switch (mPwdType) {

				case PWD_TYPE_NUM:
					StringBuffer numberString = new StringBuffer();
					try {
						JSONObject object = new JSONObject(result.getResultString());
						// The break leaves the switch early, so the count and password views keep
						// their previous content and mNumPwdSegs is not replaced.
						if (!object.has("num_pwd")) {
							mNumPwd = null;
							break;
						}
						JSONArray pwdArray = object.optJSONArray("num_pwd");
						numberString.append(pwdArray.get(0));
						for (int i = 1; i < pwdArray.length(); i++) {
							numberString.append("-" + pwdArray.get(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// A fresh password restarts the displayed count at 3.
					mRegisterCountTextView.setText("3");//注册次数
					mNumPwd = numberString.toString();
					mNumPwdSegs = mNumPwd.split("-");
					mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(mNumPwdSegs[0] + ""));

					break;
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
		}

		// mNumPwdSegs is left as it was; if it is still null, the next press calls downloadPwd
		// again.
		@Override
		public void onError(SpeechError error) {
			closeWriteWindow();
			mPressToTalkButton.setClickable(true);
			mRegisterHintTextView.setText("注册密码下载失败！");
		}
	};

	/**
	 * 声纹注册的回调函数 坚持录音
	 */
	String sid = "";
	/**
	 * Handles enrollment results, volume events and errors for sessions started by vocalEnroll.
	 */
	private IdentityListener mEnrollListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {
			closeWriteWindow();
			try {
				JSONObject jsonResult = new JSONObject(result.getResultString());
				// A ret of 0 means the recording was accepted; any other value is shown as the
				// SDK's description for that code.
				int ret = jsonResult.getInt("ret");
				if (ret == 0) { //表示注册成功
					int err = jsonResult.optInt("err", 0);

					// 成功的次数	数据类型：Integer
					int suc = Integer.parseInt(jsonResult.optString("suc"));

					int rgn = Integer.parseInt(jsonResult.optString("rgn"));//要求注册此数为3次。
					int mMscCount;
					// The shown count never drops below 1 here. For example rgn 3 with suc 1 shows
					// 2, while rgn 3 with suc 3 shows 1 just before the success layout replaces
					// it.
					if (rgn - suc == 0) {
						mMscCount = 1;
					} else {
						mMscCount = rgn - suc;
					}

					mRegisterCountTextView.setText(mMscCount + "");
					// Once every required recording has succeeded, both flags are cleared and the
					// recorder is stopped before the success layout appears.
					if (suc == rgn) {
						mCanStartRecord = false;
						isStartWork = false;
						mPcmRecorder.stopRecord(true);
						registerVoiceSucc();
					} else {  //注册次数还不够
						// The next segment has index suc. For example suc 1 gives nowTimes 2 and
						// leftTimes 2, so mNumPwdSegs[1] is shown; both flags stay set.
						int nowTimes = suc + 1;
						int leftTimes = 4 - nowTimes;
						registerCount = leftTimes;
						mRegisterCountTextView.setText(registerCount + "");
						mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(mNumPwdSegs[nowTimes - 1]
								+ ""));
					}
				} else {
					showTip(new SpeechError(ret).getErrorDescription());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
			// 会话 ID 事件
			if (20001 == eventType && bundle != null) {
				// Keeps the session id from the session event for later reference.
				sid = bundle.getString("session_id");
			}
			// 音量变化事件
			if(10012 == eventType) {
			// Maps the volume level onto nine images in steps of 3. For example arg1 7 selects
			// voice_3; levels of 27 or more leave the image unchanged.
			if (arg1 < 3) {
				mVoiceImageView.setImageResource(R.drawable.voice_1);
			} else if (arg1 < 6) {
				mVoiceImageView.setImageResource(R.drawable.voice_2);
			} else if (arg1 < 9) {
				mVoiceImageView.setImageResource(R.drawable.voice_3);
			} else if (arg1 < 12) {
				mVoiceImageView.setImageResource(R.drawable.voice_4);
			} else if (arg1 < 15) {
				mVoiceImageView.setImageResource(R.drawable.voice_5);
			} else if (arg1 < 18) {
				mVoiceImageView.setImageResource(R.drawable.voice_6);
			} else if (arg1 < 21) {
				mVoiceImageView.setImageResource(R.drawable.voice_7);
			} else if (arg1 < 24) {
				mVoiceImageView.setImageResource(R.drawable.voice_8);
			} else if (arg1 < 27) {
				mVoiceImageView.setImageResource(R.drawable.voice_9);
			}
		} }

		@Override
		public void onError(SpeechError error) {
			// Only isStartWork is cleared, so the next press starts a new enrollment session.
			isStartWork = false;

			// Code 10121 is handled like a completed enrollment and goes straight to the success
			// layout.
			if (10121 == error.getErrorCode()) {
				registerVoiceSucc();
			} else {
				if (error.getErrorCode() == 11606) {
					showTip("检测到的音频不完整，请重试!");
				} else if (error.getErrorCode() == 10118) {
					showTip("您好像没有说话哦!");
				} else if (error.getErrorCode() == 11607) {
					showTip("音频内容与给定文本不一致!");
				} else if (error.getErrorCode() == 11700) {
					showTip("图像检测失败，请重试!");
				} else if (error.getErrorCode() == 16005) {
					showTip("系统错误，请重试!");
				} else if (error.getErrorCode() == 11603) {
					showTip("太多噪音，请找一个安静的环境重试!");
				} else if (error.getErrorCode() == 11602) {
					showTip("声音太大，无法识别，请重试!");
				} else if (error.getErrorCode() == 20017) {
					showTip("系统错误，请重试!");
				} else if (error.getErrorCode() == 10400) {
					showTip("系统错误，请重试!");
				} else if (error.getErrorCode() == 10116) {
					showTip("未找到注册数据，请先完成注册!");
				} else if (error.getErrorCode() == 20002
						|| error.getErrorCode() == 10114 || error.getErrorCode() == 10212
						|| error.getErrorCode() == 10205) {
					showTip("音频图片上传超时，请重试!");
				} else if (error.getErrorCode() == 11601) {
					// Instead of a toast, this case restarts the prompt at the first segment with
					// a count of 3.
					mRegisterCountTextView.setText("3");
					mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(mNumPwdSegs[0] + ""));
				} else if (error.getErrorCode() == 11603) {
					showTip("音频信噪比过低请重试!");
				} else {
					showTip(error.getErrorDescription());
				}
				
				HashMap<String,String> errorMaps = new HashMap<String,String>();


			}
		}
	};

	/**
	 * 声纹验证的回调函数
	 */
	private IdentityListener mVerifyListener = new IdentityListener() {

		// Reads task_result.result[0].decision; only "accepted", in any letter case, counts as a
		// pass. A JSON error leaves the hint text unchanged, and the flag is cleared in every
		// case.
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			try {
				JSONObject object = new JSONObject(result.getResultString());
				String decision = object.getJSONObject("task_result").getJSONArray("result").getJSONObject(0)
						.getString("decision");
				if ("accepted".equalsIgnoreCase(decision)) {
					mRegisterHintTextView.setText("验证通过");
				} else {
					mRegisterHintTextView.setText("验证失败");
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			isStartWork = false;
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
		}

		@Override
		public void onError(SpeechError error) {
			// Clears both flags, so the next press opens a new verify session.
			showTip(error.getErrorDescription());
			isStartWork = false;
			mCanStartRecord = false;
		}
	};

	/**
	 * 声纹模型操作的回调函数
	 */
	private IdentityListener mModelListener = new IdentityListener() {

		// If the JSON cannot be read, rst stays false and the result is shown as "model missing"
		// or "deletion failed". A positive query also switches to the success layout.
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			closeWriteWindow();
			boolean rst = false;
			try {
				JSONObject object = new JSONObject(result.getResultString());

				rst = object.getBoolean("result");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (mModelCmd) {
				case MODEL_QUE:
					if (rst) {
						showTip("模型存在");
						registerVoiceSucc();
					} else {
						showTip("模型不存在");
					}
					break;
				case MODEL_DEL:
					if (rst) {
						showTip("模型已删除");
					} else {
						showTip("模型删除失败");
					}
					break;
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
		}

		@Override
		public void onError(SpeechError error) {
			closeWriteWindow();
			showTip(error.getErrorDescription());
		}
	};

	/**
	 * 按下说话的状态监听
	 */
	private View.OnTouchListener mPressTouchListener = new View.OnTouchListener() {

		// On press it enlarges the password text and shows the volume image. On release it
		// restores the layout and ends the audio for this recording.
		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mRegisterVoicePwdTextView.setTextSize(45);

					mVoiceImageView.setVisibility(View.VISIBLE);
					voiceTipTextView.setText("读完请松开");
					mHintTextLayout.setVisibility(View.INVISIBLE);
					mRegisterHintTextView.setVisibility(View.INVISIBLE);

					if (!isStartWork) {
						if (mSST == SST_ENROLL) {
							// Without segments the press only starts a download; the break skips
							// setting the flags and opening a recorder.
							if (mNumPwdSegs == null) {
								downloadPwd();
								break;
							} else {
								vocalEnroll();
							}
						} else if (mSST == SST_VERIFY) {
							vocalVerify();
						} else {
							showTip("请先选择相应业务！");
							break;
						}
						isStartWork = true;
						mCanStartRecord = true;
					}
					// If isStartWork is still true from an earlier press, no session is started,
					// but a new recorder still streams while mCanStartRecord is set. Non-final
					// enrollment results leave both flags set, so the remaining recordings of one
					// enrollment take this path.
					if (mCanStartRecord) {
						try {
							mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
							mPcmRecorder.startRecording(mPcmRecordListener);
						} catch (SpeechError e) {
							e.printStackTrace();
							// A recorder failure cancels the session just started so the next
							// press can start over.
							isStartWork = false;
							mIdVerifier.cancel();
							showTip(e.getPlainDescription(true));
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					mHintTextView.setVisibility(View.VISIBLE);
					voiceTipTextView.setText("请按住说话");
					mRegisterVoicePwdTextView.setTextSize(37);

					mVoiceImageView.setVisibility(View.GONE);
					mHintTextLayout.setVisibility(View.VISIBLE);
					mRegisterHintTextView.setVisibility(View.VISIBLE);

					// Calls performClick so the view's click handling runs even though this
					// listener handles the touch.
					v.performClick();
					/**
					 * 停止写入音频
					 */
					mIdVerifier.stopWrite("ivp");
					// stopWrite is called first, which tells the verifier that this recording's
					// audio is complete.
					if (null != mPcmRecorder) {
						mPcmRecorder.stopRecord(true);
					}
					break;
				default:
					break;
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
	};

	/**
	 * 开始声纹注册 设置相关参数，向渐能写音频
	 */
	private void vocalEnroll() {
		// 声纹密码从1开始，而数组下标从0开始
		mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(mNumPwdSegs[0] + ""));

		// 设置相关参数
		mIdVerifier.setParameter("params", null);
		// Enroll mode and auth_id are set before startWorking, so the session started there sends
		// its results to mEnrollListener.
		mIdVerifier.setParameter("scenes", "ivp");

		// 注册
		mIdVerifier.setParameter("sst", "enroll");
		// 添加authid，用于授权Authorization参数
		mIdVerifier.setParameter("auth_id", authid);

		// 开始注册
		mIdVerifier.startWorking(mEnrollListener);

	}


	  //开始声纹验证 设置相关参数，向渐能写音频
	private void vocalVerify() {
		// Same setup as enrollment but in verify mode with vcm "sin"; results go to
		// mVerifyListener.
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");
		// 验证
		mIdVerifier.setParameter("sst", "verify");
		// 设置验证模式
		mIdVerifier.setParameter("vcm", "sin");
		// 添加authid，用于授权Authorization参数
		mIdVerifier.setParameter("auth_id", authid);
		// 开始注验证
		mIdVerifier.startWorking(mVerifyListener);
	}

	/**
	 * 取消这次会话
	 */
	private void cancelOperation() {
		// Clears the flag, cancels the verifier session and stops any recorder.
		isStartWork = false;
		mIdVerifier.cancel();
		if (null != mPcmRecorder) {
			mPcmRecorder.stopRecord(true);
		}
	}

	/**
	 * 声纹密码模型操作 查询声纹注册模型是否存在，删除声纹模型
	 * 
	 */
	private void executeModelCommand(String editResult) {

		// editResult only picks the toast and is passed on as the execute command. mModelCmd is
		// not set here, so the listener reads the result according to its current value.
		if ("query".equals(editResult)) {
			showWriteWindow("查询中...");
		} else if ("delete".equals(editResult)) {
			showWriteWindow("删除中...");
		}

		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ivp");

		// 添加authid，用于授权Authorization参数
		mIdVerifier.setParameter("auth_id", authid);

		StringBuffer params = new StringBuffer();
		params.append("pwdt=" + mPwdType + ",");

		mIdVerifier.execute("ivp", editResult, params.toString(), mModelListener);
	}

	/**
	 * 音频流识别监听器。
	 * 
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
			// The parameter text is rebuilt for every buffer. For example, when enrolling with
			// mNumPwd "1357-2468", it is rgn=3,ptxt=1357-2468,pwdt=3, followed by the audio bytes.
			StringBuffer params = new StringBuffer();
			switch (mSST) {
				case SST_VERIFY:
					params.append("ptxt=" + mVerifyNumPwd + ",");
					params.append("pwdt=" + mPwdType + ",");
					mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
					break;
				case SST_ENROLL:
					params.append("rgn=" + PWD_TYPE_NUM + ",");
					params.append("ptxt=" + mNumPwd + ",");
					params.append("pwdt=" + mPwdType + ",");
					mIdVerifier.writeData("ivp", params.toString(), data, 0, length);

					break;
				default:
					break;
			}
		}

		@Override
		public void onError(final SpeechError e) {
			// The toast is posted through runOnUiThread so it is shown on the main thread
			// whichever thread reports the error.
			VoiceRegActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showTip(e.getPlainDescription(true));
				}
			});

		}
	};

	/**
	 * 退出
	 * 
	 */
	@Override
	public void finish() {
		// Every exit through finish, including both buttons, returns RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onPause() {		
		super.onPause();
		// Leaving the screen stops recording; the verifier session itself is not cancelled here.
		if (null != mPcmRecorder) {
			mPcmRecorder.stopRecord(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting the field to null also makes the delayed download runnable skip its work if it
		// fires after destruction.
		if (null != mIdVerifier) {
			mIdVerifier.destroy();
			mIdVerifier = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void showTip(String str){
		Toast.makeText(VoiceRegActivity.this, str, Toast.LENGTH_SHORT).show();
	}

}
