/*
 * Runs a check-in screen that verifies the user by a face photo plus a spoken digit password, then
 * posts the sign record to a server, falling back to a typed-password form after repeated
 * failures. The camera preview comes first: pressing the camera button posts a delayed picture,
 * and the picture callback caches the image in CameraHelper and swaps to the voice layout. Holding
 * the talk button starts PCM recording and a combined voice-and-face session on the shared
 * IdentityVerifier. Audio buffers stream in while mWriteAudio is set, and releasing the button
 * leads, through the Handler, to closing the audio stream and writing the cached image. The
 * listener then either posts the sign or counts a failure in errorTimes, while flags such as
 * mVerifyStarted, mIsPreviewing and mCanTakePic, shared by all these callbacks, keep sessions and
 * preview starts from overlapping.
 */
package com.iflytek.practicemanage.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.cloud.util.VerifierUtil;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.practicemanage.util.CameraHelper;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.practicemanage.widget.ClearEditText;
import com.iflytek.practicemanage.widget.WriteReportWindow;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the preview SurfaceHolder callback in showPreviewSurface, and as click listener
 * for the voice screen's back button in initView.
 */
public class SignActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = SignActivity.class.getSimpleName();

    private LinearLayout mLeftBtnLayout;//返回
    private LinearLayout mPwdLeftBtnView;//返回
    private ImageView mLeftImageView;//返回图片context
    private TextView mLeftTextView;//text
    private TextView mTitleTextView;//标题
    private LinearLayout mRightBtnLayout;
    private ImageView mVoiceImageView;
    private ImageView mTopLineImg, mBottomLineImg;
    private LinearLayout mHeadBanerLayout;
    private LinearLayout mPwdSignView;
    private TextView tipTextView;
    private TextView tipTitleTextView;
    private Button cancleBtn, submitBtn;
    private ClearEditText mClearEditText;//密码编辑
    private RelativeLayout mSurfaceLayout;
    /**
     * surface
     */
    private SurfaceView mPreviewSurface;
    private ImageView mQrLineView;
    /**
     * Sign status from the launching Intent, 0 when absent; postSign sends it only when non-zero.
     */
    private int signStatus;
    private IdentityVerifier mIdVerifier;
    private ImageButton mRecordButton;
    /**
     * Set on the first camera-button press so later presses queue no more pictures; only
     * showPreviewSurface clears it.
     */
    private boolean mRecordButtonPressed;

    //声音验证
    private RelativeLayout voiceVerifyRelativeLayout;
    private ImageView mVoiceRegBg;
    private LinearLayout voiceBackLayout;//返回
    private TextView voicePsdTextView;
    private ImageButton voiceImageButton;
    private PcmRecorder mPcmRecorder;

    /**
     * surface
     */
    private int mCameraId = 1;

    private Camera mCamera;

    private CameraHelper mCameraHelper;

    private Camera.Size mPreviewSize;

    /**
     * True while the camera preview runs; checked before each startPreview call and cleared in
     * onPictureTaken, because the Camera API stops the preview after taking a picture.
     */
    private boolean mIsPreviewing = false;

    /**
     * Cleared once takePicture is called and set again by the picture callback or a verification
     * outcome, so a second picture isn't requested while one is pending.
     */
    private boolean mCanTakePic = true;

    /**
     * Set in onPause so a picture arriving while paused is neither cached nor allowed to switch to
     * the voice screen.
     */
    private boolean mIsPause = false;

    // 音频采样率
    private final int SAMPLE_RATE = 16000;

    /**
     * True from startMFVVerify until a result, an error, a cancel or closeWriteWindow; touch
     * handlers check it so a second session isn't started on top of a running one.
     */
    private boolean mVerifyStarted = false;

    /**
     * Set when onPause interrupts a running session; the next getPassword shows a one-time tip and
     * clears it.
     */
    private boolean mInterruptedByOtherApp = false;

    /**
     * Gates onRecordBuffer: audio reaches the verifier only while this is true.
     */
    private boolean mWriteAudio = false;

    private WriteReportWindow mWriteWindow;

    private boolean mMoveOutofBound = false;

    // 持续的计时周期
    private final int DELAY_TIME = 300;

    /**
     * Delay in ms between releasing the talk button and MSG_STOP_RECORD; recording keeps running
     * during this gap.
     */
    private final int DELAY_STOP_TIME = 300;

    /**
     * Failed verifications since initView reset it: the first failure reopens the camera for a
     * retry, the second and later ones show the password form.
     */
    private int errorTimes;

    private static final int MSG_FACE_START = 1;

    private static final int MSG_TAKE_PICTURE = 2;

    private static final int MSG_STOP_RECORD = 3;

    private boolean mErrorOccurBeforeUp = false;
    /**
     * Time of the last press accepted by isFrequestlyClick; rejected presses leave it unchanged.
     */
    private long mLastValidShutterClickTime = 0;
    private IFlyApp iFlyApp = null;
    private String mLant = "", mLantType = "", attendanceAreaID = "";
    private String authid;
    private String explain;
    private String mVerifyNumPwd;
    private boolean isPassWord = false;
    boolean isSignFlag = false;
    /**
     * Session id taken from the verifier's session event.
     */
    String sid = "";

    /**
     * Receives the verification outcome; the result string is JSON holding ret and, when ret is 0,
     * decision.
     */
    private IdentityListener mVerifyListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.d(TAG, result.getResultString());
            Log.e("IdentityResult", result.getResultString());
            mVerifyStarted = false;
            mCanTakePic = true;
            try {
                JSONObject auth_result = new JSONObject(result.getResultString());
                int ret = auth_result.getInt("ret");
                // Only a ret of 0 carries a decision on whether the user matched.
                if (ret == 0) {
                    String decision = auth_result.getString("decision");

                    if ("accepted".equalsIgnoreCase(decision)) {
                        // Accepted match signs without a typed password, so postSign sends the
                        // password field empty.
                        postSign(false);
                    } else {
                        errorTimes++;
                        // closeCamera must run before openCamera, since openCamera does nothing
                        // while mCamera is still set; showPreviewSurface then rearms the camera
                        // button and draws a new digit password.
                        if (errorTimes == 1) {
                            showTip("匹配度太低，请重试！");
                            closeCamera();
                            openCamera();
                            showPreviewSurface();
                        } else if (errorTimes >= 2) {
                            showPassWordSignDialog();
                        }
                        // errorDec is stored before the task starts because signErrorTask reads
                        // the field rather than taking an argument.
                        errorDec = "匹配度太低打卡失败";
                        new signErrorTask().execute();
                    }
                    closeWriteWindow();
                } else {
                    closeWriteWindow();
                    showTip("打卡失败，请重试!");
                }
            } catch (JSONException e1) {
                closeWriteWindow();
                e1.printStackTrace();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 会话ID事件
            if (eventType == 20001 && obj != null) {
                sid = obj.getString("session_id");
            }
            // 音量变化事件
            if (10012 == eventType) {
                // Volume maps to images in steps of three: 0 to 2 shows voice_1, 7 shows voice_3,
                // 24 to 26 shows voice_9, and 27 or more leaves the current image.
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
            // Errors share errorTimes with rejected results, so one error followed by one
            // rejection already leads to the password form.
            errorTimes++;
            if (errorTimes == 1) {
                closeCamera();
                openCamera();
                showPreviewSurface();
                // Known error codes get fixed tips; any other code falls back to the library's
                // description, which showTip skips when null.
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
                } else if (error.getErrorCode() == 20002 || error.getErrorCode() == 10114 || error.getErrorCode() == 10212 || error.getErrorCode() == 10205) {
                    showTip("音频图片上传超时，请重试!");
                } else {
                    showTip(error.getErrorDescription());
                }
            } else if (errorTimes >= 2) {
                // From the second failure on, no tip is shown, only the password form.
                showPassWordSignDialog();
            }
            // Reset on every error so a retry can take a new picture and open a new session.
            mCanTakePic = true;
            closeWriteWindow();
            errorDec = error.getErrorCode() + "----" + error.getErrorDescription() + "---打卡失败";
            new signErrorTask().execute();
            mVerifyStarted = false;
        }
    };
    String errorDec = "";

    /**
     * Runs the three delayed steps on the main thread: a camera press posts MSG_TAKE_PICTURE, a
     * talk release posts MSG_STOP_RECORD, and stopRecording posts MSG_FACE_START.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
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

                default:
                    break;
            }

        }
    };

    private void postSignError(String errorDec) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns true when less than 1000 ms passed since the last accepted press; only accepted
     * presses move the reference time, so presses at 0, 500 and 1200 ms give false, true, false.
     */
    private boolean isFrequestlyClick() {
        long curShutterClickTime = System.currentTimeMillis();
        boolean isFrequently = false;
        if ((curShutterClickTime - mLastValidShutterClickTime) < 1000) {
            isFrequently = true;
        } else {
            mLastValidShutterClickTime = curShutterClickTime;
        }
        return isFrequently;
    }

    /**
     * Clears mWriteAudio first so buffers arriving during shutdown are not written after the voice
     * stream is closed, then ends that stream and posts MSG_FACE_START so the image is written
     * after the audio.
     */
    private void stopRecording() {
        mWriteAudio = false;
        if (mPcmRecorder != null) {
            mPcmRecorder.stopRecord(true);
        }
        recordEnd = System.currentTimeMillis();
        mIdVerifier.stopWrite("ivp");
        // 发送人脸验证消息
        mHandler.sendEmptyMessage(MSG_FACE_START);
    }

    private long signStartTime, signEndTime;

    /**
     * The verifier comes from the application object, so the instance is shared; signStatus
     * defaults to 0 and explain may be null, and postSign is the only reader of either.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        iFlyApp = (IFlyApp) getApplication();

        mIdVerifier = iFlyApp.initIdentityVerifier();
        mCameraHelper = CameraHelper.createHelper(this);
        Intent intent = getIntent();
        signStatus = intent.getIntExtra("signStatus", 0);
        explain = intent.getStringExtra("explain");
        initView();
    }


    /**
     * Binds views, styles the header, resets errorTimes and shows the camera screen; getPassword
     * runs here and again inside showPreviewSurface, each call drawing a new password.
     */
    private void initView() {
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mPwdLeftBtnView = (LinearLayout) findViewById(R.id.mPwdLeftBtnView);
        mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
        mVoiceImageView = (ImageView) findViewById(R.id.voiceImg);
        mTopLineImg = (ImageView) findViewById(R.id.topLineImg);
        mBottomLineImg = (ImageView) findViewById(R.id.bottomLineImg);
        mHeadBanerLayout = (LinearLayout) findViewById(R.id.headBanerLayout);
        mSurfaceLayout = (RelativeLayout) findViewById(R.id.surfaceView);
        mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);
        mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        mPwdSignView = (LinearLayout) findViewById(R.id.pwdLayout);
        mClearEditText = (ClearEditText) findViewById(R.id.account_pwd);
        cancleBtn = (Button) findViewById(R.id.cancel_pwd);
        submitBtn = (Button) findViewById(R.id.sure_pwd);
        mRecordButton = (ImageButton) findViewById(R.id.btn_cam);

        voiceVerifyRelativeLayout = (RelativeLayout) findViewById(R.id.voice_verify_layout);
        mVoiceRegBg = (ImageView) findViewById(R.id.voiceRegBg);
        voiceBackLayout = (LinearLayout) findViewById(R.id.mLeftBackBtnVoiceView);
        voiceBackLayout.setOnClickListener(this);
        voicePsdTextView = (TextView) findViewById(R.id.vocal_edt_result);
        voiceImageButton = (ImageButton) findViewById(R.id.btn_vocal_press_to_talk);
        tipTitleTextView = (TextView) findViewById(R.id.registerHintTextView);
        tipTextView = (TextView) findViewById(R.id.voice_tip_text);
        errorTimes = 0;
        mLeftBtnLayout.setVisibility(View.VISIBLE);
        mLeftTextView.setText("返回");
        mTopLineImg.setVisibility(View.GONE);
        mBottomLineImg.setVisibility(View.GONE);
        mHeadBanerLayout.setBackgroundResource(R.color.black);
        mTitleTextView.setText("打卡");
        mLeftTextView.setTextColor(getResources().getColor(R.color.gray));
        mTitleTextView.setTextColor(getResources().getColor(R.color.gray));
        mLeftBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLant = "29.4433443";
        mLantType = "123.432345";
        attendanceAreaID = "wuhu";
        // The user code is sent as auth_id in startMFVVerify and selects whose data the verifier
        // compares against.
        authid = UserDetailShare.getUserCode();

        // dataTask sets timeKey and mEnectPwd on a worker thread.
        new dataTask().execute();
        getPassword();
        showPreviewSurface();
    }

    /**
     * The window is created once and reused; it is anchored to mVoiceImageView to obtain a window
     * token and shown centered.
     */
    private void showWriteWindow(String title) {
        if (mWriteWindow == null) {
            mWriteWindow = new WriteReportWindow(this);
        }
        mWriteWindow.setTitle(title);
        mWriteWindow.setOutsideTouchable(false);
        mWriteWindow.showAtLocation(mVoiceImageView, Gravity.CENTER, 0, 0);
    }

    /**
     * Also clears mVerifyStarted, so every path that dismisses the window allows a new session.
     */
    private void closeWriteWindow() {
        if (mWriteWindow != null) {
            mWriteWindow.dismiss();
        }
        mVerifyStarted = false;
    }

    /**
     * Does nothing until showScaleAnim has created the animation.
     */
    private void closeScaleAnim() {
        if (scaleAnimation != null) {
            mQrLineView.setVisibility(View.GONE);
            mQrLineView.clearAnimation();
            scaleAnimation.cancel();
        }
    }

    /**
     * Scan-line effect: the line scales vertically from zero to full height over 1200 ms,
     * restarting without end.
     */
    private void showScaleAnim() {
        mQrLineView.setVisibility(View.VISIBLE);
        scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f);
        scaleAnimation.setRepeatCount(RotateAnimation.INFINITE);
        scaleAnimation.setRepeatMode(RotateAnimation.RESTART);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(1200);
        mQrLineView.startAnimation(scaleAnimation);
    }

    /**
     * Returns to the camera screen: hides the voice layout, rearms the camera button, registers
     * for surface events (surfaceCreated opens the camera), draws a new password and restarts the
     * scan line.
     */
    private void showPreviewSurface() {
        mRecordButtonPressed = false;
        voiceVerifyRelativeLayout.setVisibility(View.GONE);
        mRecordButton.setBackgroundResource(R.drawable.btn_cam_blue);
        mSurfaceLayout.setVisibility(View.VISIBLE);
        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPreviewSurface.getHolder().setKeepScreenOn(true);
        mPreviewSurface.getHolder().addCallback(this);
        mRecordButton.setOnTouchListener(mCamearButtonOnTouchListener);

        getPassword();
        showScaleAnim();
    }

    /**
     * Shown once a picture is cached; the talk button only gets its listener here, so it does
     * nothing before the first picture.
     */
    private void showVoiceVerify() {
        mSurfaceLayout.setVisibility(View.GONE);
        voiceVerifyRelativeLayout.setVisibility(View.VISIBLE);
        tipTitleTextView.setVisibility(View.VISIBLE);
        tipTextView.setText("请按住说话");
        voiceImageButton.setOnTouchListener(mVoiceButtonOnTouchListener);
    }

    private View.OnTouchListener mCamearButtonOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the first press after showPreviewSurface counts; later presses are
                    // ignored until it clears mRecordButtonPressed.
                    if (!mRecordButtonPressed) {
                        // The picture is requested DELAY_TIME ms later even when the preview
                        // restart below is skipped.
                        mHandler.sendEmptyMessageDelayed(MSG_TAKE_PICTURE, DELAY_TIME);
                        mRecordButtonPressed = true;
                        if (!mVerifyStarted && !isFrequestlyClick()) {
                            if (mCamera != null && !mIsPreviewing) {
                                mCamera.startPreview();
                                mIsPreviewing = true;
                            }
                        }
                    }
                    break;
            }
            // Returning false leaves the event to the button's own handling.
            return false;
        }
    };

    private View.OnTouchListener mVoiceButtonOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    mVoiceImageView.setVisibility(View.VISIBLE);
                    mWriteAudio = true;
                    // A new recorder is made on every press, even when the checks below keep it
                    // from starting.
                    mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
                    voicePsdTextView.setTextSize(45);
                    tipTitleTextView.setVisibility(View.GONE);
                    tipTextView.setText("读完请松开");
                    // No session starts while one is running or within 1000 ms of the last
                    // accepted press.
                    if (!mVerifyStarted && !isFrequestlyClick()) {
                        if (!mVerifyStarted) {
                            try {
                                recordStart = System.currentTimeMillis();
                                mPcmRecorder.startRecording(mPcmRecordListener);
                            } catch (SpeechError e) {
                                e.printStackTrace();
                                showTip(e.getErrorDescription());
                                // If recording cannot start, no session is opened and the press
                                // ends here.
                                return false;
                            }
                            startMFVVerify();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    closeScaleAnim();
                    // Reopens the camera if it was released; while mCamera is still set this call
                    // does nothing.
                    openCamera();
                    mVoiceImageView.setVisibility(View.GONE);
                    voicePsdTextView.setTextSize(37);
                    tipTitleTextView.setVisibility(View.VISIBLE);
                    tipTextView.setText("请按住说话");
                    view.performClick();
                    // Recording stops only after DELAY_STOP_TIME ms, through the Handler.
                    mHandler.sendEmptyMessageDelayed(MSG_STOP_RECORD, DELAY_STOP_TIME);
                    // The progress window appears only when a session was actually started on
                    // press.
                    if (mVerifyStarted) {
                        if (!mMoveOutofBound) {
                            if (!mErrorOccurBeforeUp) {
                                showWriteWindow("正在进行打卡...");
                            }
                        }
                    }

                    break;
            }
            return false;
        }
    };
    private long recordStart, recordEnd;
    private long virifyStartTime;

    /**
     * 开始声纹与人脸融合验证
     */
    private void startMFVVerify() {
        virifyStartTime = System.currentTimeMillis();
        Log.d(TAG, "startMFVVerify");
        // Set before any parameters so touches during setup already see a running session.
        mVerifyStarted = true;
        // Clearing params first drops earlier settings; the scenes value asks for voice (ivp) and
        // face (ifr) in one session, matched against authid.
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp|ifr");
        mIdVerifier.setParameter("sst", "verify");
        mIdVerifier.setParameter("vcm", "mix");
        mIdVerifier.setParameter("auth_id", authid);
        mIdVerifier.setParameter("server_url", "http://imfv.openspeech.cn:1028/msp.do");
        mIdVerifier.startWorking(mVerifyListener);
    }

    String mEnectPwd = "";

    /**
     * Inserts a space after the fourth digit, so 12345678 becomes 1234 5678; the input needs at
     * least four characters or substring throws.
     */
    private String getStyledPwdHint(String pwd) {
        return pwd.substring(0, 4) + " " + pwd.substring(4, pwd.length());
    }

    /**
     * 人脸验证，向引擎写入人脸图片
     */
    private void startFaceVerify() {
        Log.d(TAG, "startFaceVerify");
        // The image was cached by onPictureTaken; when none is cached, stopWrite is still sent so
        // the face stream is closed.
        byte[] image = mCameraHelper.getImageData();
        StringBuffer params = new StringBuffer();
        if (image != null) {
            mIdVerifier.writeData("ifr", params.toString(), image, 0, image.length);
        }
        mIdVerifier.stopWrite("ifr");
    }

    /**
     * Draws a fresh 8-digit password, shows it spaced, and resets the pause and picture flags,
     * restarting the preview if it had stopped.
     */
    private void getPassword() {
        mVerifyNumPwd = VerifierUtil.generateNumberPassword(8);
        voicePsdTextView.setText(getStyledPwdHint(mVerifyNumPwd));
        mIsPause = false;
        mCanTakePic = true;
        if (mCamera != null && !mIsPreviewing) {
            mCamera.startPreview();
            mIsPreviewing = true;
        }
        if (mInterruptedByOtherApp) {
            showTip("检测到操作被打断，请重试");
            mInterruptedByOtherApp = false;
        }
    }

    private static final String VAD_EOS = "2000"; //静音超时时间，即用户多长时间不说话则当做超时处理
    /**
     * 密码类型：数字密码
     */
    private static final String PWD_TYPE_NUM = "3";

    /**
     * Only the voice screen's back button is routed here: it cancels the running session and
     * returns to the camera screen, which also draws a new password.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mLeftBackBtnVoiceView) {
            mIdVerifier.cancel();
            mVerifyStarted = false;
            showPreviewSurface();
        }
    }

    private Map<String, String> signPassWord() {

        return null;
    }

    private Map<String, String> signVoiceAndFace() {


        return null;
    }

    /**
     * Builds the sign request: the typed password only on the password path, location and address
     * from LocationActivity's static fields, signStatus when non-zero, explain when non-empty,
     * plus the common params added by OkhttpUtil.
     */
    private void postSign(boolean isPassWord) {
        signType = isPassWord;
        Map<String, String> params = new HashMap<>();
        if (isPassWord) {
            params.put("password", mClearEditText.getText().toString());//签到密码
        } else {
            params.put("password", "");//签到密码
        }
        // Sent as latitude and longitude joined by a comma.
        params.put("signAddress", LocationActivity.mLatitude + "," + LocationActivity.mLongitude);//经纬度
        params.put("signAddressName", LocationActivity.mSignAddressName);//地址描述
        if (signStatus != 0) {
            params.put("signStatus", "" + signStatus);
        }
        if (!TextUtils.isEmpty(explain)) {
            params.put("explain", "" + explain);
        }

        OkhttpUtil.getInstance().getDataFromInternet("https://sign.example/signMobile/saveSign.do", OkhttpUtil.addCommonParams(SignActivity.this, params), new OkhttpUtil.OnBackListener() {

            @Override
            public void onFailed(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTip("网络异常，打卡失败，请重试!");
                    }
                });
            }

            @Override
            public void onSuccess(String json) {
                // A null body does nothing; a body without flag lands in the catch and shows a
                // tip.
                if (null != json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean flag = jsonObject.getBoolean("flag");//是否打卡成功
                        if (flag) {
                            // currentTime and ranking are read with opt calls and passed back to
                            // the caller.
                            String dataVontent = jsonObject.optJSONObject("data").optString("currentTime");
                            int ranking = jsonObject.optJSONObject("data").optInt("ranking");
                            Intent intent = new Intent(SignActivity.this, LocationActivity.class);
                            String temp1 = "<font color=\"#333333\">%s";
                            String temp2 = "<font color=\"#0195ff\">%s";
                            String temp3 = "<font color=\"#333333\">%s";
                            // Builds HTML for the caller: with ranking 5 the text is the success
                            // phrase in dark grey, then 5 in blue, then the rank unit in dark
                            // grey, each part closed by its own font tag.
                            String content1 = String.format(temp1, "您已经打卡成功！今日排名</font>");
                            String content2 = String.format(temp2, ranking + "</font>");
                            String content3 = String.format(temp3, "名</font>");
                            intent.putExtra("CONTENT", content1 + content2 + content3);
                            intent.putExtra("DATECONTENT", dataVontent);
                            // Result code 1106 carries CONTENT and DATECONTENT back to the
                            // launching activity.
                            setResult(1106, intent);
                            ConstantSetting.RFRESHRECORD_SIGN = true;
                            finish();
                        } else {
                            // A refusal shows the server's msg and leaves the screen open for
                            // another try.
                            Toast.makeText(SignActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showTip("打卡结果异常，请重试!");
                    }
                }
            }
        });
    }

    /**
     * True when the last sign attempt used the typed password.
     */
    boolean signType = false;

    /**
     * Requests a JPEG only when a camera is held and no picture is pending; mCanTakePic is cleared
     * after the call, so a throwing takePicture leaves it set.
     */
    private void takePicture() {
        try {
            if (mCamera != null && mCanTakePic) {
                Log.d(TAG, "takePicture");
                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
                mCanTakePic = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    /**
     * Receives the JPEG; unless paused it is cached with the camera id and the voice screen is
     * shown. The preview has stopped after takePicture, so mIsPreviewing is cleared here.
     */
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.d(TAG, "onPictureTaken");
            if (!mIsPause) {
                mCameraHelper.setCacheData(data, mCameraId, SignActivity.this);//缓存图片数据

                showVoiceVerify();
            }
            mIsPreviewing = false;
            mCanTakePic = true;
        }
    };
    ScaleAnimation scaleAnimation = null;

    private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {

        @Override
        public void onRecordStarted(boolean b) {
        }

        @Override
        public void onRecordReleased() {
        }

        // Each buffer carries the password text, type and silence timeout, e.g. for password
        // 12345678 the params are ptxt=12345678,pwdt=3,vad_eos=2000, followed by len bytes of
        // audio.
        @Override
        public void onRecordBuffer(byte[] bytes, int offset, int len) {
            if (mWriteAudio) {
                StringBuffer params = new StringBuffer();
                params.append("ptxt=" + mVerifyNumPwd + ",").append("pwdt=" + PWD_TYPE_NUM + ",").append("vad_eos=" + VAD_EOS + ",");
                Log.d(TAG, params.toString());
                mIdVerifier.writeData("ivp", params.toString(), bytes, 0, len);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(speechError.getErrorDescription());

                }
            });
        }
    };

    /**
     * Stores the current time in milliseconds as timeKey and sets mEnectPwd, both on a worker
     * thread.
     */
    class dataTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            timeKey = "" + System.currentTimeMillis();
            mEnectPwd = "ffhdh";
            return null;
        }


    }

    /**
     * Records signStartTime and hands errorDec to postSignError on a worker thread; both outcome
     * paths set errorDec just before execute.
     */
    class signErrorTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            signStartTime = System.currentTimeMillis();
            postSignError(errorDec);
            return null;
        }

    }

    /**
     * Opens only when no camera is held. The default id 1 becomes CAMERA_FACING_BACK (0) when the
     * device has a single camera, as 0 is then the only valid id; any failure releases what was
     * opened and shows a tip.
     */
    private void openCamera() {
        if (mCamera == null) {
            if (Camera.getNumberOfCameras() == 1) {
                mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            try {
                mCamera = Camera.open(mCameraId);
                mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));
                mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
                mPreviewSize = mCamera.getParameters().getPreviewSize();
                setSurfaceViewSize();
                mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
                mCamera.startPreview();
                mIsPreviewing = true;
                Log.d(TAG, "camera create");

            } catch (Exception e) {
                e.printStackTrace();
                closeCamera();
                showTip("相机打开失败，请重试!");
            }
        }
    }

    /**
     * Stops the preview and releases the device; nulling mCamera lets the next openCamera open it
     * again.
     */
    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void setSurfaceViewSize() {
        RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPreviewSurface.setLayoutParams(surfaceParams);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        openCamera();
    }

    /**
     * Reapplies camera parameters; any exception, including one when no camera is open, is logged
     * and ignored.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        try {
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera is released when the surface goes away and reopened by surfaceCreated.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        closeCamera();
    }

    /**
     * Stops recording, drops pending face and picture messages, flags an interrupted session for a
     * tip on the next getPassword, cancels the verifier and closes the window; mIsPause keeps a
     * late picture from being cached.
     */
    @Override
    protected void onPause() {
        mIsPause = true;
        if (mPcmRecorder != null) {
            mPcmRecorder.stopRecord(true);
        }
        mHandler.removeMessages(MSG_FACE_START);
        mHandler.removeMessages(MSG_TAKE_PICTURE);
        if (mVerifyStarted) {
            mInterruptedByOtherApp = true;
        }
        mVerifyStarted = false;
        if (mIdVerifier != null) {
            mIdVerifier.cancel();
        }
        closeWriteWindow();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed before the verifier is nulled, since a pending stopRecording would call
        // stopWrite on it.
        mHandler.removeMessages(MSG_STOP_RECORD);
        isSignFlag = true;
        if (mIdVerifier != null) {
            mIdVerifier.cancel();
            mIdVerifier = null;
        }
    }

    /**
     * Null messages, such as a missing error description, are skipped.
     */
    private void showTip(final String str) {
        if (str != null) {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void signFromPassWord() {
    }

    /**
     * Fallback after repeated failures: releases the camera, shows only the password form and
     * focuses the field. The keyboard is requested 300 ms later from a Timer thread, and the timer
     * cancels itself after that one run.
     */
    private void showPassWordSignDialog() {
        closeCamera();
        mSurfaceLayout.setVisibility(View.GONE);
        voiceVerifyRelativeLayout.setVisibility(View.GONE);
        mPwdSignView.setVisibility(View.VISIBLE);
        mClearEditText.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mClearEditText, 0);
                timer.cancel();
            }
        }, 300);

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty input hides the keyboard and warns; otherwise the typed password is
                // posted.
                if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
                    Toast.makeText(SignActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    signType = true;
                    postSign(signType);
                }
            }
        });

        mPwdLeftBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows the progress window on the main thread, then calls signFromPassWord on a worker
     * thread.
     */
    class signPassWordTask extends AsyncTask<String, Integer, String> {

        //onPreExecute用于异步处理前的操作

        @Override
        protected String doInBackground(String... params) {
            signFromPassWord();
            return null;
        }

        @Override
        protected void onPreExecute() {
            showWriteWindow("正在密码验证...");
        }
    }

    /**
     * Shows the progress window, then on a worker thread records signStartTime, copies signType
     * into isPassWord and calls the request builder for that path.
     */
    class signTask extends AsyncTask<String, Integer, String> {

        //onPreExecute用于异步处理前的操作

        @Override
        protected String doInBackground(String... params) {
            signStartTime = System.currentTimeMillis();
            isPassWord = signType;
            Map<String, String> map = new HashMap<String, String>();
            if (signType) {
                signPassWord();
            } else {
                signVoiceAndFace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            showWriteWindow("正在进行打卡...");
        }
    }

    /**
     * Set by dataTask to its run time in milliseconds, as a string.
     */
    String timeKey = "";

}
