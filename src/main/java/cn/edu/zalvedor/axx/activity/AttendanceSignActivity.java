/*
 * Runs a clock-in check that pairs a face photo with a spoken 8-digit password, checked together
 * by an iFlytek IdentityVerifier session. Pressing the camera button schedules a picture 300 ms
 * later. The picture callback caches the image and switches to the voice layout. Holding the voice
 * button records PCM audio and starts a session with the "ivp|ifr" scenes, streaming audio while
 * mWriteAudio is true. Releasing it stops the audio and then writes the cached image, and the
 * listener either opens QRcodeActivity or counts a failure. Shared flags (mVerifyStarted,
 * mCanTakePic, mIsPreviewing, mIsPause) keep the camera, recorder and handler messages in step.
 */
package cn.edu.zalvedor.axx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.config.AxxConstant;
import cn.edu.zalvedor.axx.helper.UserDetailShare;
import com.iflytek.classroomattendance.utils.CameraHelper;

import com.iflytek.askrobot.widget.ClearEditText;
import com.iflytek.classroomattendance.widget.WriteReportWindow;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.cloud.util.VerifierUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云考勤-》考勤打卡
 */
public class AttendanceSignActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener{

    private static final String TAG = AttendanceSignActivity.class.getSimpleName();
    /**
     * Sent as the pwdt value in the parameter string attached to every audio buffer in
     * onRecordBuffer.
     */
    private static final String PWD_TYPE_NUM = "3";	//数字密码

    /**
     * Sent as the vad_eos value with every audio chunk written to the "ivp" scene.
     */
    private static final String VAD_EOS = "2000";
    // 消息常量
    private static final int MSG_FACE_START = 1;
    /**
     * mHandler dispatches these codes. MSG_TAKE_PICTURE is posted 300 ms after the camera button
     * goes down, and MSG_STOP_RECORD 300 ms after the voice button is released. MSG_FACE_START is
     * posted at the end of stopRecording, so the face image is written only after audio writing
     * has stopped.
     */
    private static final int MSG_TAKE_PICTURE = 2;
    private static final int MSG_STOP_RECORD = 3;

    /**
     * Set true after each startPreview call and false in onPictureTaken, because Camera stops
     * preview after takePicture. getPassword and the camera touch listener check it before
     * restarting preview.
     */
    private boolean mIsPreviewing = false;	//是否正在预览
    /**
     * Cleared as soon as takePicture is issued. It is set back in onPictureTaken and in both
     * verifier callbacks, so a second picture cannot be requested while one is pending.
     */
    private boolean mCanTakePic = true;		//是否可以拍照
    /**
     * While true, onPictureTaken neither caches the image nor switches to the voice layout.
     */
    private boolean mIsPause = false;		//activity是否暂停
    /**
     * Only the first ACTION_DOWN schedules a picture. The flag is reset only by
     * showPreviewSurface, so after one press the button does nothing until the preview screen is
     * shown again.
     */
    private boolean mRecordButtonPressed;		//拍照键是否按下

    /**
     * Starts as the front camera. openCamera switches to the back camera when the device reports
     * exactly one camera.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;	//使用的摄像头id
    private Camera mCamera;
    /**
     * Read back from the camera after its parameters are applied in openCamera.
     */
    private Camera.Size mPreviewSize;		//预览尺寸

    private CameraHelper mCameraHelper;//摄像头辅助类
    private PcmRecorder mPcmRecorder;
    private ClearEditText mClearEditText;	//密码校验输入框
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };
    private WriteReportWindow mWriteWindow;

    private LinearLayout mHeadBanerLayout;
    private LinearLayout mLeftBtnLayout;		//左边返回按钮
    private TextView mTitleTextView;
    private LinearLayout mPwdLeftBtnView;
    private ImageView mLeftImageView;
    private LinearLayout mRightBtnLayout;

    private RelativeLayout voiceVerifyRelativeLayout;		//声音认证布局控件
    private ImageView mVoiceRegBg;			//声音认证弹出背景
    private TextView voicePsdTextView;	//注册引导语义
    private LinearLayout voiceBackLayout;			//声音认证返回按钮
    private ImageButton voiceImageButton;		//声音认证按钮
    private ImageView mVoiceImageView;	// 录音状态动图
    private TextView tipTitleTextView;
    private TextView tipTextView;

    private RelativeLayout mSurfaceLayout;	//预览窗体父控件
    private SurfaceView mPreviewSurface;	//预览窗体
    private ImageView mQrLineView;		//二维码扫描线条
    private ImageButton mRecordButton;	//拍照按钮

    private LinearLayout mPwdSignView;		//密码注册控件
    private Button cancleBtn;		//取消按钮
    private Button submitBtn;	//确认按钮

    /**
     * Sample rate in Hz passed to each new PcmRecorder.
     */
    private final int SAMPLE_RATE = 16000;

    /**
     * Generated in getPassword, shown as "1234 5678" style text, and sent as ptxt with every audio
     * buffer. It must not change while a recording is running, or the spoken digits and the sent
     * text differ.
     */
    private String mVerifyNumPwd;		//密码认证数字密码
    /**
     * Set in startMFVVerify. Cleared by both listener callbacks, closeWriteWindow, onPause and the
     * voice back button. While true, a new recording session is not started and the camera button
     * does not restart preview.
     */
    private boolean mVerifyStarted = false;	//是否在校验中
    /**
     * Set in onPause only if a verification was running. The next getPassword call shows a retry
     * tip and clears it.
     */
    private boolean mInterruptedByOtherApp = false;

    /**
     * Gates writes in onRecordBuffer. It is set on voice ACTION_DOWN and cleared first thing in
     * stopRecording.
     */
    private boolean mWriteAudio = false;		//是否需要发送声音音频
    private IdentityVerifier mIdVerifier;
    private boolean mMoveOutofBound = false;
    /**
     * Delay in ms between the camera button press and the picture; DELAY_STOP_TIME is the delay
     * between voice release and stopRecording.
     */
    private final int DELAY_TIME = 300;
    private final int DELAY_STOP_TIME= 300;
    private long recordStart, recordEnd, virifyStartTime;
    private long signStartTime;
    private long signEndTime;
    private boolean mErrorOccurBeforeUp = false;

    /**
     * Updated only when a click is accepted, so the one-second window is measured from the last
     * accepted click, not from the last attempt.
     */
    private long mLastValidShutterClickTime = 0;		//上次点击屏幕的时间

    private SocialApplication iFlyApp = null;	//讯飞应用

    private TextView tv_att_time,tv_att_data,tv_sign_success;
    private LinearLayout att_success_rl, att_fail_rl;
    private ImageView att_succ_back_iv, att_fail_back_iv, att_succ_back_iv1;
    private String authid;

    public AttendanceSignActivity() {
    }

    private String mLant = "";//纬度
    private String mLantType = "";//经度
    private String attendanceAreaID = "";

    boolean isSignFlag = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_sign);

        // The verifier comes from the application object before initView runs. The touch listeners
        // set up later use mIdVerifier without a null check.
        iFlyApp = (SocialApplication) getApplication();	//获取应用实例
        mIdVerifier = iFlyApp.initIdentityVerifier();		//初始化身份校验对象
        // mCameraHelper must exist before the surface callbacks fire, because openCamera uses it
        // for the display orientation and camera parameters.
        mCameraHelper = CameraHelper.createHelper(this);

        initView();//控件初始化
    }
    
  
    

    /**
     * 打卡错误提交
     * @param errorTag
     */
    private void postSignError(String errorTag){
    	
    }
    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 判断是否频繁点击
     *
     * @return
     */
    private boolean isFrequestlyClick()
    {
        // Example: with the last accepted click at 5000 ms, a click at 5600 gives 600 < 1000 and
        // returns true, leaving the stamp unchanged. A click at 6100 gives 1100, returns false and
        // moves the stamp to 6100.
        long clickTime = System.currentTimeMillis();
        if ((clickTime - mLastValidShutterClickTime) < 1000)
        {
            return true;
        }
        else
        {
            mLastValidShutterClickTime = clickTime;
            return false;
        }
    }

    /**
     * @brief 停止录音，发送音频流给服务端
     */
    private void stopRecording() {
        // mWriteAudio is cleared before the recorder stops, so buffers delivered during shutdown
        // are not written after stopWrite("ivp").
        mWriteAudio = false;
        if (mPcmRecorder != null) {
            mPcmRecorder.stopRecord(true);
        }
        recordEnd = System.currentTimeMillis();
        mIdVerifier.stopWrite("ivp");
        // The face step is queued on the handler rather than called directly, so it runs after the
        // audio stream for this session is closed.
        mHandler.sendEmptyMessage(MSG_FACE_START);
    }
    
    
    /**
     * @brief 控件初始化
     */
    private void initView() {
        //初始化标题栏相关控件
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mTitleTextView.setText("打卡");

        mPwdLeftBtnView = (LinearLayout) findViewById(R.id.mPwdLeftBtnView);
        mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);
        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
        mVoiceImageView = (ImageView) findViewById(R.id.voiceImg);

        mHeadBanerLayout = (LinearLayout) findViewById(R.id.headBanerLayout);

        mSurfaceLayout = (RelativeLayout) findViewById(R.id.surfaceView);
        mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);
        mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);

        mPwdSignView = (LinearLayout) findViewById(R.id.pwdLayout);
        mClearEditText = (ClearEditText) findViewById(R.id.account_pwd);
        cancleBtn = (Button) findViewById(R.id.cancel_pwd);
        submitBtn = (Button) findViewById(R.id.sure_pwd);
        // 拍照按钮
        mRecordButton = (ImageButton) findViewById(R.id.btn_cam);

        voiceVerifyRelativeLayout = (RelativeLayout) findViewById(R.id.voice_verify_layout);
        mVoiceRegBg = (ImageView) findViewById(R.id.voiceRegBg);
        voiceBackLayout = (LinearLayout) findViewById(R.id.mLeftBackBtnVoiceView);
        voiceBackLayout.setOnClickListener(this);
        voicePsdTextView = (TextView) findViewById(R.id.vocal_edt_result);
        voiceImageButton = (ImageButton) findViewById(R.id.btn_vocal_press_to_talk);
        tipTitleTextView = (TextView) findViewById(R.id.registerHintTextView);
        tipTextView = (TextView) findViewById(R.id.voice_tip_text);

        // errorTimes is reset only here. Retries through showPreviewSurface keep the count, so
        // failures add up over the whole life of the activity.
        errorTimes = 0;

        // The title-bar back button finishes without setting a result, unlike onBackPressed and
        // the result-page back icons.
        mLeftBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mLant = "29.4433443";
        mLantType =  "123.432345";
        attendanceAreaID = "wuhu";
        // The user code is sent as auth_id when each verification session starts.
        authid = UserDetailShare.getUserCode();

        // Runs in the background and fills timeKey and mEnectPwd.
        new dataTask().execute();

        // 生成数字密码
        getPassword();
        
        

        //显示摄像头及识字按钮
        showPreviewSurface();
        
        
        // The success and failure panels are looked up here and stay hidden until showAttSuccess
        // or showAttFail makes one visible.
        att_success_rl = (LinearLayout) findViewById(R.id.att_success_rl);
        tv_sign_success = (TextView) findViewById(R.id.tv_sign_success);
        att_succ_back_iv1 = (ImageView) findViewById(R.id.att_succ_back_iv);
        tv_att_time = (TextView) findViewById(R.id.tv_att_time);
        tv_att_data = (TextView) findViewById(R.id.tv_att_data);
        att_fail_rl = (LinearLayout) findViewById(R.id.att_fail_rl);
        tv_sign_faild = (TextView) findViewById(R.id.tv_sign_faild);
        att_fail_back_iv = (ImageView) findViewById(R.id.att_fail_back_iv);

        // Both result-page back icons set ATT_RESULT for the caller before finishing.
        att_succ_back_iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishA();
				// 若需要接收结果，调用setResult方法
				setResult(AxxConstant.ATT_RESULT);
				AttendanceSignActivity.this.finish();
			}
		});
        
        att_fail_back_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishA();
				// 若需要接收结果，调用setResult方法
				setResult(AxxConstant.ATT_RESULT);
				AttendanceSignActivity.this.finish();
			}
		});
    }
    
    
    /**
     * 显示写报告窗口
     *
     * @param txt
     */
    private void showWriteWindow(String txt) {
        // The window is created once and reused. Each call only changes the title and shows it
        // centred, anchored to mVoiceImageView's window.
        if (mWriteWindow == null) {
            mWriteWindow = new WriteReportWindow(this);
        }

        mWriteWindow.setTitle(txt);
        mWriteWindow.setOutsideTouchable(false);
        mWriteWindow.showAtLocation(mVoiceImageView, Gravity.CENTER, 0, 0);
    }

    /**
     * 关闭写报告窗口
     */
    private void closeWriteWindow() {
        // mVerifyStarted is also cleared here, so every path that closes the progress window
        // allows a new session to start.
        if (mWriteWindow != null) {
            mWriteWindow.dismiss();
        }
        // 状态可能性不大 为了校验能够正常使用 需要重置状态
        mVerifyStarted = false;
    }

    ScaleAnimation scaleAnimation = null;

    /**
     * 关闭扫描线
     */
    private void closeScaleAnim() {
        // Before the first showScaleAnim there is no animation, so there is nothing to stop.
        if (scaleAnimation != null) {
            mQrLineView.setVisibility(View.GONE);
            mQrLineView.clearAnimation();
            scaleAnimation.cancel();
        }
    }

    /**
     * 打开扫描线
     */
    private void showScaleAnim() {
        mQrLineView.setVisibility(View.VISIBLE);
        // X stays at 1 while Y grows from 0 to 1 over 1200 ms, restarting forever (-1 repeat
        // count). With the default top-left pivot, the line grows downward from the top.
        scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f);
        scaleAnimation.setRepeatCount(-1);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(1200);
        mQrLineView.startAnimation(scaleAnimation);
    }

    /**
     * 显示预览界面
     */
    private void showPreviewSurface() {
        //重置拍照按钮状态
        mRecordButtonPressed = false;

        //隐藏声音验证布局，显示摄像头布局
        voiceVerifyRelativeLayout.setVisibility(View.GONE);
        // The camera layout is restored and, through getPassword, a new password is generated, so
        // each retry reads a different number.
        mRecordButton.setBackgroundResource(R.drawable.btn_cam_blue);
        mSurfaceLayout.setVisibility(View.VISIBLE);
        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPreviewSurface.getHolder().setKeepScreenOn(true);
        // Registering this activity as the surface callback ties opening and closing the camera to
        // the surface being created and destroyed.
        mPreviewSurface.getHolder().addCallback(this);

        //设置摄像头按钮事件
        mRecordButton.setOnTouchListener(mCamearButtonOnTouchListener);

        //生成数字密码
        getPassword();

        //开启扫描线
        showScaleAnim();
    }

    //相机按钮事件
    private View.OnTouchListener mCamearButtonOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the button's normal touch and click handling in place.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //为提高响应速度，采用手指按下按钮即截取人脸图片方式
                    if (!mRecordButtonPressed) {
                        // 非连拍
                        mHandler.sendEmptyMessageDelayed(MSG_TAKE_PICTURE, DELAY_TIME);
                        mRecordButtonPressed = true;

                        // Because of short-circuiting, isFrequestlyClick runs, and may update its
                        // timestamp, only when no verification is running. Preview is restarted
                        // only if the camera is open and not already previewing.
                        if (!mVerifyStarted && !isFrequestlyClick() && mCamera != null && !mIsPreviewing) {
                            mCamera.startPreview();
                            mIsPreviewing = true;
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * 显示声音认证布局
     */
    private void showVoiceVerify() {
        // Hides the camera layout, shows the password prompt, and only now attaches the voice
        // button listener.
        mSurfaceLayout.setVisibility(View.GONE);
        voiceVerifyRelativeLayout.setVisibility(View.VISIBLE);
        tipTitleTextView.setVisibility(View.VISIBLE);
        tipTextView.setText("请按住说话");
        voiceImageButton.setOnTouchListener(mVoiceButtonOnTouchListener);
    }

    /**
     * 声音认证按钮监听事件
     */
    private View.OnTouchListener mVoiceButtonOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any earlier recorder is stopped before a new one is created, so only one
                    // recorder feeds mPcmRecordListener.
                    mVoiceImageView.setVisibility(View.VISIBLE);
                    mWriteAudio = true;
                    if (mPcmRecorder != null) {
                        mPcmRecorder.stopRecord(true);
                    }
                    mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
                    // 隐藏注册引导，放大显示随机密码
                    voicePsdTextView.setTextSize(45);
                    tipTitleTextView.setVisibility(View.GONE);
                    tipTextView.setText("读完请松开");

                    // Recording and a new session start only when no session is running and the
                    // press is more than a second after the last accepted one. If startRecording
                    // throws, the break skips startMFVVerify, so no session is opened.
                    if (!mVerifyStarted && !isFrequestlyClick()) {
                        if (!mVerifyStarted) {
                            try {
                                recordStart = System.currentTimeMillis();
                                mPcmRecorder.startRecording(mPcmRecordListener);
                            } catch (SpeechError speechError) {
                                speechError.printStackTrace();
                                showTip(speechError.getErrorDescription());
                                break;
                            }
                            // 发送声纹验证请求
                            startMFVVerify();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, the scan line is stopped and openCamera reopens the camera if it
                    // was closed, which does nothing if it is still open.
                    closeScaleAnim();
                    openCamera();
                    mVoiceImageView.setVisibility(View.GONE);
                    voicePsdTextView.setTextSize(37);
                    tipTitleTextView.setVisibility(View.VISIBLE);
                    tipTextView.setText("请按住说话");
                    v.performClick();
                    // mWriteAudio stays true until stopRecording runs, so audio from the 300 ms
                    // after release is still written to the session.
                    mHandler.sendEmptyMessageDelayed(MSG_STOP_RECORD, DELAY_STOP_TIME);
                    // The progress window is shown only if a session actually started on this
                    // press and no earlier error was flagged.
                    if (mVerifyStarted && !mMoveOutofBound && !mErrorOccurBeforeUp) {
                        showWriteWindow("正在进行打卡...");
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * 请求开始声纹验证
     */
    private void startMFVVerify() {
        virifyStartTime = System.currentTimeMillis();
        Log.i(TAG, "startMFVVerify");

        // Set before the session starts, so a second press during the request cannot start another
        // one.
        mVerifyStarted = true;
        // 清空参数
        mIdVerifier.setParameter("params", null);
        // 设置验证场景：声纹与人脸融合
        mIdVerifier.setParameter("scenes", "ivp|ifr");

        // Parameters are reset first and then set for a combined voice-and-face verify. The "ivp"
        // and "ifr" names used in later writeData and stopWrite calls must match these scenes.
        mIdVerifier.setParameter("auth_id", authid);
        // 设置业务类型为验证
        mIdVerifier.setParameter("sst", "verify");
        // 设置融合验证模式
        mIdVerifier.setParameter("vcm", "mix");
        mIdVerifier.setParameter("server_url",
                "http://imfv.openspeech.cn:1028/msp.do");
        // 开始请求声纹验证
        mIdVerifier.startWorking(mVerifyListener);
    }
    /**
     * @param pwdHint
     * @return 配置数字密码显示格式,前四个字符后隔一个空格
     */
    private String getStyledPwdHint(String pwdHint)
    {
        // Example: "12345678" becomes "1234 5678". The input needs at least four characters or
        // substring throws.
        return pwdHint.substring(0, 4) + " " + pwdHint.substring(4, pwdHint.length());
    }

    /**
     * @brief 开始人脸校验，向服务端发送人脸图片
     */
    private void startFaceVerify() {
        Log.i(TAG, "startFaceVerify");

        // Reads the image cached by onPictureTaken. If it is null, no image is written, but
        // stopWrite("ifr") is still called. The parameter string is empty.
        byte[] picture = mCameraHelper.getImageData();
        StringBuffer params = new StringBuffer();

        //写入数据
        if (picture != null) {
            mIdVerifier.writeData("ifr", params.toString(),
                    picture, 0, picture.length);
        }
        //停止写入
        mIdVerifier.stopWrite("ifr");
    }

    /**
     * @brief 获取验证密码
     */
    private void getPassword() {

        // A fresh 8-digit number on every call. showPreviewSurface calls this too, so the password
        // changes on every return to the camera screen.
        mVerifyNumPwd = VerifierUtil.generateNumberPassword(8);
        voicePsdTextView.setText(getStyledPwdHint(mVerifyNumPwd));

        //重置pause标志位
        mIsPause = false;
        mCanTakePic = true;

        // Restarts preview if the camera is open but stopped, for example after a picture was
        // taken.
        if (mCamera != null && !mIsPreviewing) {
            mCamera.startPreview();
            mIsPreviewing = true;
        }

        // 若录音、拍照被切到后台，则提示操作被打断
        if (mInterruptedByOtherApp) {
            showTip("检测到操作被打断，请重试");
            mInterruptedByOtherApp = false;
        }

    }
    /**
     * Shared by rejected results and errors, so one rejection plus one error also reaches the
     * failure page.
     */
    private int errorTimes;

    /**
     * @brief 声纹服务监听器
     */
    private IdentityListener mVerifyListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean isLast) {
            // Flags are reset before parsing, so a malformed result still leaves the screen able
            // to start again.
            mVerifyStarted = false;
            mCanTakePic = true;
            try {
                JSONObject jsonObject = new JSONObject(result.getResultString());
                int ret = jsonObject.getInt("ret");
                // ret 0 means the server answered. Only a decision of "accepted", compared
                // case-insensitively, passes the check and moves on to QRcodeActivity.
                if (ret == 0) {
                    // 认证通过
                    String decision = jsonObject.getString("decision");
                    if ("accepted".equalsIgnoreCase(decision)) {
                        enterQRcodeActivity();
                    } else {
                        // 识别失败
                    	errorTimes ++;
    					// Example: the first rejection makes errorTimes 1, shows a tip, reopens
    					// the camera and returns to the preview with a new password. The second
    					// makes it 2 and shows the failure page. Both cases record errorDec and
    					// run signErrorTask.
    					if (errorTimes == 1) {
    						//第一次只提示，并跳回拍照界面
    						showTip("匹配度太低，请重试！");
    						closeCamera();
    						openCamera();
    						showPreviewSurface();
    					} else if (errorTimes >= 2) {
    						//第二次显示失败页面
    						showAttFail();
    					}
    					errorDec = "匹配度太低打卡失败";
    					new signErrorTask().execute();
                    }
                    // Closing the window also clears mVerifyStarted, for both accepted and
                    // rejected decisions.
                    closeWriteWindow();
                } else {
                    showTip("系统错误，请重试!");
                    closeWriteWindow();
                }
            } catch (JSONException e) {
                closeWriteWindow();
                e.printStackTrace();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            // 会话ID事件
            if (eventType == 20001) {
                if (bundle != null) {
                    // The session id from the session-id event is kept in sid.
                    sid = bundle.getString("session_id");
                }
            }
            // 音量事件
            if (10012 == eventType) {
                // The volume is bucketed in steps of three. 0–2 shows voice_1, 3–5 shows voice_2,
                // up to 24–26 showing voice_9. Example: arg1 = 10 falls in the "< 12" branch and
                // shows voice_4. Values of 27 or more leave the image unchanged.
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

            }
        }

        @Override
        public void onError(SpeechError error) {
        	// Uses the same two-strike rule as a rejected result. On the first failure the tip is
        	// chosen by error code, and unlisted codes fall back to the SDK's own description. On
        	// a later failure only the failure page is shown.
        	errorTimes ++;
			if (errorTimes == 1) {
				//第一次只提示，并跳回拍照界面
				closeCamera();
				openCamera();
				showPreviewSurface();
				if (error.getErrorCode() == 11606) {
					// 音频不完整，重试
					showTip("检测到的音频不完整，请重试!");
				} else if (error.getErrorCode() == 10118) {
					// 您好像没有说话哦
					showTip("您好像没有说话哦!");
				} else if (error.getErrorCode() == 11607) {
					// 音频内容与给定文本不一致
					showTip("音频内容与给定文本不一致!");
				} else if (error.getErrorCode() == 11700) {
					// 图像检测失败
					showTip("图像检测失败，请重试!");
				} else if (error.getErrorCode() == 16005) {
					// 系统错误
					showTip("系统错误，请重试!");
				} else if (error.getErrorCode() == 11603) {
					// 太多噪音
					showTip("太多噪音，请找一个安静的环境重试!");
				} else if (error.getErrorCode() == 11602) {
					// 声音太大
					showTip("声音太大，无法识别，请重试!");
				} else if (error.getErrorCode() == 20017) {
					showTip("系统错误，请重试!");
				} else if (error.getErrorCode() == 10400) {
					showTip("系统错误，请重试!");
				} else if (error.getErrorCode() == 10116) {
					// 未找到注册数据
					showTip("未找到注册数据，请先完成注册!");
				} else if (error.getErrorCode() == 20002
						|| error.getErrorCode() == 10114
						|| error.getErrorCode() == 10212
						|| error.getErrorCode() == 10205) {
					// 数据上传超时
					showTip("音频图片上传超时，请重试!");
				} else {
					showTip(error.getErrorDescription());
				}
			} else if (errorTimes >= 2) {
				//第二次显示失败页面
				showAttFail();
			}
			
			// These steps run on both strikes. errorDec becomes "<code>----<description>---打卡失败"
			// before the background task reads it.
			mCanTakePic = true;
			closeWriteWindow();
			errorDec = error.getErrorCode()+"----"+error.getErrorDescription()+"---打卡失败";
			new signErrorTask().execute();
			// 状态可能性不大 为了校验能够正常使用 需要重置状态
			mVerifyStarted = false;
        }
    };
    /**
     * Written on the main thread and read in signErrorTask's background thread, so it must be set
     * before execute() is called.
     */
    String errorDec = "";
    class signErrorTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... arg0) {
			// Records the start time and passes the current errorDec to postSignError off the main
			// thread.
			signStartTime = System.currentTimeMillis();
			postSignError(errorDec);
			return null;
		}
    }
    
    /**
     * @brief 消息处理
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages run on the thread that built this Handler, which is the main thread during
            // activity construction, so the camera and UI calls here are made there.
            switch (msg.what) {
                case MSG_FACE_START:
                    startFaceVerify();
                    break;
                case MSG_TAKE_PICTURE:
                    takePicture();
                    break;
                case MSG_STOP_RECORD:
                    stopRecording();
                    break;
                default:break;
            }
        }
    };
    /**
     * @brief 点击拍照按钮，发送拍照消息
     */
    private void takePicture() {
        try {
            // Does nothing when the camera is closed or a picture is already pending. If
            // takePicture throws, mCanTakePic stays true, so a later press can try again.
            if (mCamera != null && mCanTakePic) {
                Log.i(TAG, "takePicture");
                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
                // 拍照触发后，防止用户重复拍照
                mCanTakePic = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @brief 拍照回调
     */

    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            Log.i(TAG, "onPictureTaken");
            // The image is cached and the voice layout shown only when the activity is not paused.
            // Both flags are reset either way, since the camera has stopped preview after the
            // shot.
            if (!mIsPause) {
                //图片旋转处理后，存入缓存
                mCameraHelper.setCacheData(data, mCameraId, AttendanceSignActivity.this);

                //进入声音认证
                showVoiceVerify();
            }
            mIsPreviewing = false;
            mCanTakePic = true;
        }
    };

    /**
     * @brief 打开摄像头。如果已创建，则不做处理。
     */
    private void openCamera() {
        // Does nothing if a camera is already open. This lets the voice release handler and the
        // error paths call it freely.
        if (mCamera == null) {
            //若设备只有一个摄像头，则使用后置摄像头
            if (Camera.getNumberOfCameras() == 1) {
                mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }

            try {
                // Any failure in opening, configuring or starting preview is caught and printed.
                // If Camera.open itself throws, mCamera stays null and the other camera calls are
                // skipped by their null checks.
                mCamera = Camera.open(mCameraId);
                // 矫正摄像头旋转
                mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));
                // 设置摄像头参数
                mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera , mCameraId));
                // 获取预览尺寸，这里的宽高未区分横竖屏
                mPreviewSize = mCamera.getParameters().getPreviewSize();
                // 设置SurfaceView大小
                setSurfaceViewSize();

                // 设置预览显示
                mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
                mCamera.startPreview();
                mIsPreviewing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @brief 关闭摄像头
     */
    private void closeCamera() {
        // The preview callback is cleared before stopping and releasing. Setting mCamera to null
        // lets openCamera create a new instance later.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * @brief 设置预览尺寸及位置
     */
    private void setSurfaceViewSize() {
        // 此处只处理手机，铺满并居中
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Fills the parent and centres the surface, whatever the preview size.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPreviewSurface.setLayoutParams(layoutParams);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera lives with the surface: it is opened here and closed in surfaceDestroyed.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The catch also covers mCamera being null when opening failed.
        try {
            // 这里刷新摄像头参数，横竖屏会回调此方法
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    // Pcm录音机监听器
    private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {
        @Override
        public void onRecordBuffer(byte[] data, int offset, int length) {
            // Audio goes to the session only while the voice button is held, or during the 300 ms
            // after it is released. Example with password 12345678: the parameter string is
            // "ptxt=12345678,pwdt=3,vad_eos=2000,".
            if (mWriteAudio) {
                StringBuffer params = new StringBuffer();
                params.append("ptxt=" + mVerifyNumPwd + ",");
                params.append("pwdt=" + PWD_TYPE_NUM + ",");
                params.append("vad_eos=" + VAD_EOS + ",");
                mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
            }
        }

        @Override
        public void onError(final SpeechError e) {
            // The toast is posted with runOnUiThread, so it shows on the main thread whatever
            // thread calls onError.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(e.getErrorDescription());
                }
            });
        }

        @Override
        public void onRecordReleased() {
        }

        // 录音开始回调
        @Override
        public void onRecordStarted(boolean getAudio) {
        }
    };

    /**
     * @brief 暂停时停止录音、清除消息并取消校验
     */
    @Override
    protected void onPause() {
        // Set first, so a picture callback arriving during pause does not switch layouts.
        mIsPause = true;
        // 停止录音
        if (mPcmRecorder != null) {
            mPcmRecorder.stopRecord(true);
        }
        // 消除可能存在的延时拍照消息
        mHandler.removeMessages(MSG_FACE_START);
        // Pending face and picture messages are dropped, so no camera or verifier call runs after
        // pausing.
        mHandler.removeMessages(MSG_TAKE_PICTURE);

        // 若录音、拍照时被切到后台，则进行提示
        if (mVerifyStarted) {
            // Checked before mVerifyStarted is cleared below. The order matters, or the
            // interruption tip would never show.
            mInterruptedByOtherApp = true;
        }

        // 状态可能性不大 为了校验能够正常使用 需要重置状态
        mVerifyStarted = false;
        
        // 取消校验
        if (mIdVerifier != null) {
            // The running session is cancelled. The next press starts a fresh one, since
            // mVerifyStarted is now false.
            mIdVerifier.cancel();
        }

        closeWriteWindow();
        
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the pause flag so later pictures are cached again.
        mIsPause = false;
    }

    boolean signType;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isSignFlag = true;
        // All pending messages are removed and the verifier is cancelled and dropped. handler1 is
        // cleared to stop the repeating clock runnable from showAttSuccess.
        mHandler.removeCallbacksAndMessages(null);
        if (mIdVerifier != null) {
            mIdVerifier.cancel();
            mIdVerifier = null;
        }
        handler1.removeCallbacksAndMessages(null);
        
    }

    private void showTip(final String tip) {
		// A null tip, for example an error without a description, shows nothing.
		if (tip != null) {
			Toast.makeText(AttendanceSignActivity.this, tip,
					Toast.LENGTH_SHORT).show();
		}
    }

    private void finishA() {
    }
    private boolean isPassWord = false;

    @Override
    public void onBackPressed() {
        // 若需要接收结果，调用setResult方法
        setResult(AxxConstant.ATT_RESULT);
        AttendanceSignActivity.this.finish();
        finish();
    }

    @Override
    public void onClick(View v) {
        // 根据ID来分别进行处理
        if (v.getId() == R.id.mLeftBackBtnVoiceView) {
            //取消校验
            mIdVerifier.cancel();
            mVerifyStarted = false;
            showPreviewSurface();
        }
    }
    /**
     * 考勤成功Handler
     */
    Handler handler1 = new Handler();
    String sid = "";
    private TextView tv_sign_faild;

    /**
     * Swaps both check layouts for the success panel and shows the "result" text from the given
     * JSON. A JSON error leaves the panel visible without that text.
     */
    public void showAttSuccess(JSONObject jsonObject){
        try {
        	mSurfaceLayout.setVisibility(View.GONE);
        	voiceVerifyRelativeLayout.setVisibility(View.GONE);
            att_success_rl.setVisibility(View.VISIBLE);
            tv_sign_success.setText(jsonObject.getString("result"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captured once, so every repeat of the runnable below shows the same moment. Minutes are
        // not zero-padded, so 9:05 shows as "9:5".
        final Calendar now = Calendar.getInstance();

        handler1.post(new Runnable() {
            @Override
            public void run() {
                // Reschedules itself every 60 seconds until onDestroy clears handler1.
                handler1.postDelayed(this,60*1000);// 每分钟重复一次
                // 显示打卡时间
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                tv_att_data.setText(now.get(Calendar.YEAR) + "年"
                                        + (now.get(Calendar.MONTH) + 1) + "月"
                                        + now.get(Calendar.DATE) + "日");
                                tv_att_time.setText(now.get(Calendar.HOUR_OF_DAY)+":"+now.get(Calendar.MINUTE));
                            }
                        }
                );
            }
        });
    }

    public void showAttFail(){
    	// Hides both check layouts and shows the failure panel. From there, only its back icon
    	// leads out.
    	mSurfaceLayout.setVisibility(View.GONE);
    	voiceVerifyRelativeLayout.setVisibility(View.GONE);
        att_fail_rl.setVisibility(View.VISIBLE);
    }

    
    /**
     * 异步加载数据
     */
    class dataTask extends AsyncTask<String, Integer, String> {
    	
        @Override
        protected String doInBackground(String... arg0) {
        	// timeKey holds the current time in milliseconds as text.
        	timeKey = System.currentTimeMillis()+"";
			mEnectPwd = "ffhdh";
			return null;
		}
    }
    String timeKey = "";
    String mEnectPwd = "";

    /**
     * 密码校验使用
     * @return
     */
    private Map<String, String> signPassWord() {
    	
    	return null;
    }
    
	private Map<String, String> signVoiceAndFace() {
		return null;
	}

    /**
     * 成功登录进入二维码扫描界面
     */
    private void enterQRcodeActivity(){
    	// Finishing after starting QRcodeActivity removes this screen from the back stack.
    	Intent intent = new Intent(AttendanceSignActivity.this, QRcodeActivity.class);
        startActivity(intent);
        finish();
    }
    
    class signTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
        	// Uses signType (false unless set elsewhere) to choose between the password map and
        	// the voice-and-face map, and copies it to isPassWord.
        	signStartTime = System.currentTimeMillis();
			isPassWord = signType;
			
			Map<String, String> param = new HashMap<String,String>();
			if(signType){//password;
				param = signPassWord();
			}else{
				param = signVoiceAndFace();
				
			}
			return null;
		}

		@Override
        protected void onPreExecute() {
        	// Runs on the main thread before doInBackground, so the progress window is shown
        	// before any work starts.
        	showWriteWindow("正在进行打卡...");
        }
    }
    
    class signPassWordTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
        	// Runs signFromPassWord in the background after onPreExecute has shown the password
        	// progress window.
        	signFromPassWord();
        	return null;
        }
        @Override
        protected void onPreExecute() {
        	showWriteWindow("正在密码验证...");
        }
    }
    
    private void signFromPassWord(){
    	
    }
}
