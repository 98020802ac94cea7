/*
 * Runs a two-step check-in screen: the user holds the camera button to take a front-camera photo,
 * then holds the voice button and reads an 8-digit number aloud, and both samples go to one
 * identity-verifier session. Control passes through a Handler. Pressing the camera button posts a
 * delayed take-picture message, and the picture callback caches the image and switches to the
 * voice layout. Releasing the voice button posts a delayed stop-record message, which closes the
 * audio stream and then triggers the image upload. The verifier listener posts the attendance
 * record on acceptance or counts the failure, resetting the camera after the first and finishing
 * with an error result after the second. Flags such as mVerifyStarted, mCanTakePic and
 * mIsPreviewing are shared by touch listeners, camera callbacks and lifecycle methods to keep
 * attempts from overlapping.
 */
package com.iflytek.classroomattendance.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.classroomattendance.application.MyApplication;
import com.iflytek.classroomattendance.config.ConstantSetting;
import com.iflytek.classroomattendance.utils.CameraHelper;
import com.iflytek.classroomattendance.utils.OkhttpUtil;
import com.iflytek.classroomattendance.widget.ClearEditText;
import com.iflytek.classroomattendance.widget.WriteReportWindow;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.record.PcmRecorder;
import com.iflytek.cloud.util.VerifierUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SignActivity
 * @Description: 人脸图像和声音验证页面
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class SignActivity extends BaseActivity implements SurfaceHolder.Callback, OnClickListener {
    private static final String TAG = SignActivity.class.getSimpleName();

    private MyApplication iFlyApp;
    // 头部返回view
    private LinearLayout mLeftBtnLayout;
    private LinearLayout mRightBtnLayout;
    private TextView mTitleTextView;
    private ImageView mLeftImageView;
    private ImageView mVoiceImageView;

    private TextView tipTextView, tipTitleTextView;

    private LinearLayout mPwdLeftBtnView;
    // head部分的布局
    private LinearLayout mHeadBanerLayout;
    // Surface预览界面
    private RelativeLayout mSurfaceLayout;
    private SurfaceView mPreviewSurface;
    // 扫描动画线
    private ImageView mQrLineView;

    private LinearLayout mPwdSignView;
    private ClearEditText mClearEditText;
    private Button cancleBtn;
    private Button submitBtn;

    // 拍摄的按钮
    private ImageButton mRecordButton;
    private CameraHelper mCameraHelper;

    private Camera mCamera;
    private Camera.Size mPreviewSize;

    /**
     * Starts as the front camera, but openCamera switches it to id 0 when the device reports only
     * one camera.
     */
    private int mCameraId = CameraInfo.CAMERA_FACING_FRONT;

    /**
     * True while the camera preview is running. The picture callback clears it because
     * Camera.takePicture stops the preview; getPassword and the camera button restart the preview.
     */
    private boolean mIsPreviewing = false;
    /**
     * Blocks a second takePicture until the picture callback, a verifier result or a verifier
     * error sets it back to true.
     */
    private boolean mCanTakePic = true;

    /**
     * Set on the first ACTION_DOWN of the camera button so that repeated presses do not queue more
     * pictures. showPreviewSurface resets it.
     */
    private boolean mRecordButtonPressed;
    /**
     * Set by onPause and cleared by onResume and getPassword. A picture that arrives while this is
     * true is discarded instead of being cached.
     */
    private boolean mIsPause = false;

    private PcmRecorder mPcmRecorder;
    // 识别模块
    private IdentityVerifier mIdVerifier;
    // 音频采样参数
    private final int SAMPLE_RATE = 16000;
    /**
     * The 8-digit number the user must read. getPassword regenerates it on every call, and
     * onRecordBuffer sends it as ptxt with every audio chunk.
     */
    private String mVerifyNumPwd;

    /**
     * True from startMFVVerify until a result, an error, a back press on the voice view, onPause
     * or closeWriteWindow. While true, no new recording or session is started.
     */
    private boolean mVerifyStarted = false;
    /**
     * Set by onPause when it cancels a running session. getPassword shows a retry tip once and
     * then clears it.
     */
    private boolean mInterruptedByOtherApp = false;
    /**
     * Gates onRecordBuffer. It is set on voice ACTION_DOWN and cleared in stopRecording, so audio
     * is written to the verifier only between those two points.
     */
    private boolean mWriteAudio = false;
    private boolean mMoveOutofBound = false;
    private final int DELAY_TIME = 300;
    /**
     * After the voice button is released, recording keeps running for this many milliseconds
     * before stopRecording executes.
     */
    private final int DELAY_STOP_TIME = 300;

    private WriteReportWindow mWriteWindow;

    // 闪烁效果
    ScaleAnimation scaleAnimation;

    private boolean mErrorOccurBeforeUp = false;

    private LinearLayout voiceBackLayout;
    private String authid;
    /**
     * Time of the last click that isFrequestlyClick accepted. Rejected clicks do not move it.
     */
    private long mLastValidShutterClickTime = 0;
    private TextView voicePsdTextView;
    private ImageButton voiceImageButton;
    private RelativeLayout voiceVerifyRelativeLayout;
    private ImageView mVoiceRegBg;

    private String mLant = "";
    private String mLantType = "";
    private String attendanceAreaID = "";

    private boolean isPassWord = false;

    boolean isSignFlag = false;

    private long recordStart;

    private long recordEnd;
    private long virifyStartTime;

    private long signStartTime;
    private long signEndTime;
    private static final int MSG_FACE_START = 1;
    private static final int MSG_TAKE_PICTURE = 2;
    private static final int MSG_STOP_RECORD = 3;

    /**
     * Session id taken from the bundle of verifier event 20001.
     */
    String sid = "";
    private static final String PWD_TYPE_NUM = "3";
    private static final String VAD_EOS = "2000";

    /**
     * Receives the outcome of the combined voice-and-face session started in startMFVVerify.
     */
    private IdentityListener mVerifyListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            // Both flags are cleared before parsing, so a new attempt is possible whatever the
            // outcome, even if parsing throws.
            mVerifyStarted = false;
            mCanTakePic = true;

            try {
                // ret 0 means the request was processed. The decision string then says whether the
                // match was accepted.
                JSONObject object = new JSONObject(result.getResultString());
                int ret = object.getInt("ret");
                if (ret == 0) {// 请求成功
                    String decision = object.getString("decision");
                    if ("accepted".equalsIgnoreCase(decision)) {
                        postSign(false);
                    } else {// 未通过
                        // errorTimes is shared with onError, so failures from both paths add up
                        // toward the limit of two. A first rejection (0→1) shows a tip and reopens
                        // the camera layout with a new number. A second rejection (1→2) returns
                        // result 1106 with CONTENT "error" and finishes.
                        errorTimes++;
                        if (errorTimes == 1) {
                            showTip("匹配度太低，请重试！");
                            closeCamera();
                            openCamera();
                            showPreviewSurface();
                        } else if (errorTimes >= 2) {
                            Intent aintent = new Intent(SignActivity.this, CAMainActivity.class);
                            aintent.putExtra("CONTENT", "error");
                            aintent.putExtra("DATECONTENT", "dd");
                            setResult(1106, aintent);
                            finish();
                        }
                        // The failure text is stored in errorDec and handed to signErrorTask,
                        // which reads it on a background thread.
                        errorDec = "匹配度太低打卡失败";
                        new signErrorTask().execute();
                    }
                    closeWriteWindow();
                } else {
                    closeWriteWindow();
                    showTip("打卡失败，请重试!");
                }
            } catch (JSONException e) {
                closeWriteWindow();
                showTip("打卡失败，请重试!");
                e.printStackTrace();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

            // The bundle may be null, in which case sid keeps its previous value.
            if (eventType == 20001) {
                if (bundle != null) {
                    sid = bundle.getString("session_id");
                }
            }
            // Event 10012 is treated as a volume level in arg1 and bucketed in steps of 3. For
            // example, arg1 = 7 fails the <3 and <6 tests, passes <9 and shows voice_3. Values of
            // 27 and above leave the image unchanged.
            if (10012 == eventType) {
                // 根据音量切换波形图片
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

        // 会话发生错误回调接口
        @Override
        public void onError(SpeechError error) {
            // Uses the same counter as onResult, so one rejection followed by one error also
            // reaches the second-failure branch.
            errorTimes++;
            if (errorTimes == 1) {//首次尝试，重新开启。
                // On the first failure the camera is reopened and the preview layout rebuilt with
                // a new number before the code is mapped to a tip. Unknown codes fall through to
                // the error's own description.
                closeCamera();
                openCamera();
                showPreviewSurface();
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
                        || error.getErrorCode() == 10114
                        || error.getErrorCode() == 10212
                        || error.getErrorCode() == 10205) {
                    showTip("音频图片上传超时，请重试!");
                } else {
                    showTip(error.getErrorDescription());
                }
            } else if (errorTimes >= 2) {// 二次尝试
                Intent aintent = new Intent(SignActivity.this, CAMainActivity.class);
                aintent.putExtra("CONTENT", "error");
                aintent.putExtra("DATECONTENT", "dd");
                setResult(1106, aintent);
                finish();
            }
            // These resets run for both failure counts, after the branch above.
            mCanTakePic = true;
            closeWriteWindow();
            // For example, code 10118 gives "10118----" followed by the description and "---打卡失败".
            errorDec = error.getErrorCode() + "----" + error.getErrorDescription() + "---打卡失败";
            new signErrorTask().execute();
            mVerifyStarted = false;
        }
    };

    String errorDec = "";

    // 声明一个消息处理的Handler
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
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
            }
        }

        ;
    };

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_sign);
        iFlyApp = (MyApplication) getApplication();
        // The verifier comes from the application object rather than being created here.
        mIdVerifier = iFlyApp.initIdentityVerifier();

        // 初始化相机工具
        mCameraHelper = CameraHelper.createHelper(this);
        initView();


    }

    private void postSignError(String content) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns true when the last accepted click was under 1000 ms ago. Only accepted clicks update
     * the timestamp, so clicks at t, t+600 and t+1200 ms are accepted, rejected (600 < 1000) and
     * accepted (1200 ≥ 1000).
     */
    private boolean isFrequestlyClick() {
        boolean tag;
        long cur = System.currentTimeMillis();
        if ((cur - mLastValidShutterClickTime) < 1000) {
            tag = true;
        } else {
            mLastValidShutterClickTime = cur;
            tag = false;
        }
        return tag;
    }

    /**
     * Writing stops first so no chunk reaches the verifier after the ivp stream is closed.
     * MSG_FACE_START is posted only afterwards, so the image is written after the audio stream has
     * ended.
     */
    private void stopRecording() {
        mWriteAudio = false;
        if (mPcmRecorder != null) {
            mPcmRecorder.stopRecord(true);
        }
        recordEnd = System.currentTimeMillis();
        mIdVerifier.stopWrite("ivp");
        mHandler.sendEmptyMessage(MSG_FACE_START);
    }

    /**
     * 初始化view控件
     */
    private void initView() {
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mTitleTextView.setText("打卡");

        // 返回
        mPwdLeftBtnView = (LinearLayout) findViewById(R.id.mPwdLeftBtnView);
        mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);

        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);

        mVoiceImageView = (ImageView) findViewById(R.id.voiceImg);

        mHeadBanerLayout = (LinearLayout) findViewById(R.id.headBanerLayout);

        // 预览部分
        mSurfaceLayout = (RelativeLayout) findViewById(R.id.surfaceView);
        mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);
        mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);

        // 密码输入框
        mPwdSignView = (LinearLayout) findViewById(R.id.pwdLayout);
        mClearEditText = (ClearEditText) findViewById(R.id.account_pwd);
        cancleBtn = (Button) findViewById(R.id.cancel_pwd);
        submitBtn = (Button) findViewById(R.id.sure_pwd);

        // 拍摄按钮
        mRecordButton = (ImageButton) findViewById(R.id.btn_cam);

        // 声音签到部分
        voiceVerifyRelativeLayout = (RelativeLayout) findViewById(R.id.voice_verify_layout);

        mVoiceRegBg = (ImageView) findViewById(R.id.voiceRegBg);

        voiceBackLayout = (LinearLayout) findViewById(R.id.mLeftBackBtnVoiceView);
        voiceBackLayout.setOnClickListener(this);

        voicePsdTextView = (TextView) findViewById(R.id.vocal_edt_result);
        voiceImageButton = (ImageButton) findViewById(R.id.btn_vocal_press_to_talk);

        tipTitleTextView = (TextView) findViewById(R.id.registerHintTextView);
        tipTextView = (TextView) findViewById(R.id.voice_tip_text);
        // Each opening of the screen starts with a full allowance of two attempts.
        errorTimes = 0;
        mLeftBtnLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        mLant = "29.4433443";
        mLantType = "123.432345";
        attendanceAreaID = "wuhu";
        // This user code becomes auth_id in startMFVVerify.
        authid = UserDetailShare.getUserCode();

        // Fills timeKey and mEnectPwd on a background thread.
        new dataTask().execute();
        // showPreviewSurface calls getPassword again, so the number left on screen is the one from
        // that second call.
        getPassword();
        showPreviewSurface();

    }

    /**
     * 显示波形窗口
     */
    private void showWriteWindow(String txt) {
        // Created lazily on first use and then reused for every later message.
        if (null == mWriteWindow)
            mWriteWindow = new WriteReportWindow(this);

        mWriteWindow.setTitle(txt);
        mWriteWindow.setOutsideTouchable(false);
        // mVoiceImageView only supplies the window token. The popup is centred on the screen with
        // no offset.
        mWriteWindow.showAtLocation(mVoiceImageView, Gravity.CENTER, 0, 0);
    }

    private void closeWriteWindow() {
        if (null != mWriteWindow)
            mWriteWindow.dismiss();

        // Closing the window also ends the started state, so every caller of this method allows a
        // new attempt.
        mVerifyStarted = false;
    }

    /**
     * 关闭闪屏效果
     */
    private void closeScaleAnim() {
        // Skipped when showScaleAnim has never run, because there is no animation to cancel.
        if (null != scaleAnimation) {
            mQrLineView.setVisibility(View.GONE);
            mQrLineView.clearAnimation();
            scaleAnimation.cancel();
        }
    }

    /**
     * 显示闪屏效果
     */
    private void showScaleAnim() {
        mQrLineView.setVisibility(View.VISIBLE);
        // 模拟二维码扫描
        scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0f, 1.0f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setDuration(1200);
        mQrLineView.startAnimation(scaleAnimation);
    }

    /**
     * 显示Surface部分布局，并生成密码
     */
    private void showPreviewSurface() {
        // Re-arms the camera button so its next press can queue a picture.
        mRecordButtonPressed = false;
        voiceVerifyRelativeLayout.setVisibility(View.GONE);
        mRecordButton.setBackgroundResource(R.drawable.btn_cam_blue);

        mSurfaceLayout.setVisibility(View.VISIBLE);
        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPreviewSurface.getHolder().setKeepScreenOn(true);
        // Registers this activity so that surfaceCreated opens the camera and surfaceDestroyed
        // releases it.
        mPreviewSurface.getHolder().addCallback(this);
        mRecordButton.setOnTouchListener(mCamearButtonOnTouchListener);
        // 生成密码
        getPassword();

        // 显示闪屏效果
        showScaleAnim();
    }

    /**
     * 显示声音识别部分布局
     */
    private void showVoiceVerify() {
        // The voice button listener is attached only here, so voice input works only after a
        // picture has been taken.
        mSurfaceLayout.setVisibility(View.GONE);
        voiceVerifyRelativeLayout.setVisibility(View.VISIBLE);
        tipTitleTextView.setVisibility(View.VISIBLE);
        tipTextView.setText("请按住说话");
        voiceImageButton.setOnTouchListener(mVoiceButtonOnTouchListener);
    };

    /**
     * 开始声音和人脸验证
     */
    private void startMFVVerify() {
        virifyStartTime = System.currentTimeMillis();
        Log.i(TAG, "startMFVVerify");
        mVerifyStarted = true;

        mIdVerifier.setParameter("params", null);
        // 设置会话场景
        mIdVerifier.setParameter("scenes", "ivp|ifr");
        // 设置会话类型
        mIdVerifier.setParameter("sst", "verify");
        // 用户模式
        mIdVerifier.setParameter("vcm", "mix");
        // 识别的用户id
        mIdVerifier.setParameter("auth_id", authid);
        // 服务地址
        mIdVerifier.setParameter("server_url", "http://imfv.openspeech.cn:1028/msp.do");

        // Results for this session arrive at mVerifyListener. Audio chunks from onRecordBuffer and
        // the image from startFaceVerify are written into it.
        mIdVerifier.startWorking(mVerifyListener);

    }

    /**
     * Inserts a space after the fourth character, so "12345678" becomes "1234 5678". The input
     * needs at least 4 characters.
     */
    private String getStyledPwdHint(String pwdHint) {
        return pwdHint.substring(0, 4) + " " + pwdHint.substring(4, pwdHint.length());
    }

    /**
     * 上传图像数据进行人脸验证
     */
    private void startFaceVerify() {
        Log.i(TAG, "startFaceVerify");
        // Reads the image cached by the picture callback. If it is null, no image is written, but
        // the ifr stream is still closed.
        byte[] imageData = mCameraHelper.getImageData();
        StringBuffer params = new StringBuffer();
        if (null != imageData) {
            mIdVerifier.writeData("ifr", params.toString(), imageData, 0, imageData.length);
        }
        mIdVerifier.stopWrite("ifr");
    }

    /**
     * 获取密码，并将密码显示在声音验证view上
     */
    private void getPassword() {
        // A fresh 8-digit number is generated on every call, so each attempt uses a different
        // phrase.
        mVerifyNumPwd = VerifierUtil.generateNumberPassword(8);
        voicePsdTextView.setText(getStyledPwdHint(mVerifyNumPwd));
        // 进入预览
        mIsPause = false;
        mCanTakePic = true;
        // Restarts the preview when the camera is open but stopped, as it is after takePicture.
        if (mCamera != null && !mIsPreviewing) {
            mCamera.startPreview();
            mIsPreviewing = true;
        }
        if (mInterruptedByOtherApp) {
            showTip("检测到操作被打断，请重试");
            mInterruptedByOtherApp = false;
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // The back button on the voice view cancels any session and returns to the camera
            // layout with a new number.
            case R.id.mLeftBackBtnVoiceView:
                mIdVerifier.cancel();
                mVerifyStarted = false;
                showPreviewSurface();
                break;
        }
    }

    private Map<String, String> signPassWord() {
        return null;
    }

    private Map<String, String> signVoiceAndFace() {
        return null;
    }

    /**
     * 签到
     */
    private void postSign(boolean isPwd) {
        signType = isPwd;
        Map<String, String> map = new HashMap<String, String>();
        // The token is the user code and the user token joined by "_".
        map.put("token", UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken());

        map.put("id", ConstantSetting.SCAPTURERESULT);
        map.put("type", ConstantSetting.DETAIL_TYPE + "");
        // These two values are read from static fields of LocationActivity.
        map.put("verificationCode", LocationActivity.verificationCode);
        map.put("attendanceNum", LocationActivity.attendanceNum);
        // When flag is true, data.type "1" maps to CONTENT "success" and any other number to
        // "fail". Both carry today's date as yyyy-MM-dd, use result code 1106 and finish the
        // screen.
        OkhttpUtil.getInstance().getDataFromInternet("https://attendance.example/studentMobile/saveAttendanceDetail.do", map, new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            String string = jsonObject.getJSONObject("data").getString("type");
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String dataVontent = df.format(new Date());
                            Intent aintent = new Intent(SignActivity.this, CAMainActivity.class);
                            if (Integer.parseInt(string) == 1) {
                                aintent.putExtra("CONTENT", "success");
                            } else {
                                aintent.putExtra("CONTENT", "fail");
                            }
                            aintent.putExtra("DATECONTENT", dataVontent);
                            setResult(1106, aintent);
                            ConstantSetting.RFRESHRECORD_SIGN = true;
                            finish();
                        } else {
                            // When flag is false, the server's result text is shown and the screen
                            // stays open.
                            Toast.makeText(SignActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(SignActivity.this, "打卡失败，请重试!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String e) {
                // Any failure reported by OkhttpUtil shows the same network message.
                Toast.makeText(SignActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void takePicture() {
        try {
            // mCanTakePic is cleared right after the call, so another picture is refused until
            // onPictureTaken sets it again.
            if (null != mCamera && mCanTakePic) {
                Log.i(TAG, "takePicture");
                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
                mCanTakePic = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCamera() {
        if (mCamera == null) {
            // On a single-camera device, id 0 is the only valid id.
            if (Camera.getNumberOfCameras() == 1) {// 兼容某些手机只有前置或后置
                mCameraId = 0;
            }
            try {
                mCamera = Camera.open(mCameraId);
                // Orientation and parameters are set before the preview size is read back, so
                // mPreviewSize reflects the parameters the helper chose.
                mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));
                mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
                mPreviewSize = mCamera.getParameters().getPreviewSize();
                setSurfaceViewSize();
                // The preview is attached to the surface's holder before it starts.
                mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
                mCamera.startPreview();
                mIsPreviewing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭相机
     */
    private void closeCamera() {
        if (null != mCamera) {
            // The preview callback is cleared before stop and release. mCamera is then nulled so
            // openCamera will open the camera again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private android.hardware.Camera.ShutterCallback mShutterCallback = new android.hardware.Camera.ShutterCallback() {
        @Override
        public void onShutter() {

        }
    };

    /**
     * 拍摄的图片data回调
     */
    private android.hardware.Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i(TAG, "onPictureTaken");

            // A picture taken while paused is dropped. Otherwise the helper caches it for
            // startFaceVerify and the voice step begins.
            if (!mIsPause) {
                mCameraHelper.setCacheData(data, mCameraId, SignActivity.this);
                showVoiceVerify();
            }
            // takePicture stopped the preview, so the flag is cleared. Later calls to getPassword
            // or presses of the camera button restart the preview.
            mIsPreviewing = false;
            mCanTakePic = true;
        }
    };

    private void setSurfaceViewSize() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mPreviewSurface.setLayoutParams(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is opened only once a surface exists to attach the preview to.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // Parameters are reapplied on every size or format change. An exception, including one
            // from a null camera, is caught and only logged.
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera whenever the surface goes away, for example when the preview layout
        // is hidden.
        closeCamera();
    }


    /**
     * 拍摄按钮动作监听，按下时进入预览模式
     */
    private View.OnTouchListener mCamearButtonOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is handled. The picture is taken DELAY_TIME ms after the press. The
            // handler returns false, so the button still receives its normal touch handling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!mRecordButtonPressed) {
                        mHandler.sendEmptyMessageDelayed(MSG_TAKE_PICTURE, DELAY_TIME);
                        mRecordButtonPressed = true;
                        // Because of short-circuiting, isFrequestlyClick runs, and may update its
                        // timestamp, only when no session is active.
                        if (!mVerifyStarted && !isFrequestlyClick() && null != mCamera && !mIsPreviewing) {
                            mCamera.startPreview();
                            mIsPreviewing = true;
                        }
                    }
                    break;
            }

            return false;
        }
    };

    /**
     * 声音识别部分的按钮监听，按住时录音，松开后停止录音并开始验证
     */
    private View.OnTouchListener mVoiceButtonOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mVoiceImageView.setVisibility(View.VISIBLE);
                    mWriteAudio = true;
                    // A new recorder at 16000 Hz is created on every press, even when no recording
                    // starts.
                    mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
                    voicePsdTextView.setTextSize(45);
                    tipTitleTextView.setVisibility(View.GONE);
                    tipTextView.setText("读完请松开");
                    // The UI changes above happen on every press. Recording and the session start
                    // only when no session is running and the last accepted click was at least
                    // 1000 ms ago.
                    if (mVerifyStarted) {
                    } else if (isFrequestlyClick() || mVerifyStarted) {

                    } else {
                        try {
                            recordStart = System.currentTimeMillis();
                            mPcmRecorder.startRecording(mPcmRecordListener);
                        } catch (SpeechError e) {
                            e.printStackTrace();
                        }
                        startMFVVerify();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    closeScaleAnim();
                    // openCamera does nothing when the camera is already open.
                    openCamera();
                    mVoiceImageView.setVisibility(View.GONE);
                    voicePsdTextView.setTextSize(37);
                    tipTitleTextView.setVisibility(View.VISIBLE);
                    tipTextView.setText("请按住说话");
                    // Reports the release as a click to the view.
                    view.performClick();
                    // Recording stops DELAY_STOP_TIME ms after release, and then the handler
                    // starts the face upload.
                    mHandler.sendEmptyMessageDelayed(MSG_STOP_RECORD, DELAY_STOP_TIME);

                    // The waiting window is shown only when a session is running and neither of
                    // the two other flags is set.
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

    @Override
    protected void onPause() {
        // Marks the pause so a late picture is ignored, and stops the recorder. It also removes
        // pending face and picture messages; MSG_STOP_RECORD is removed only in onDestroy.
        mIsPause = true;
        if (null != mPcmRecorder) {
            mPcmRecorder.stopRecord(true);
        }
        mHandler.removeMessages(MSG_FACE_START);
        mHandler.removeMessages(MSG_TAKE_PICTURE);
        // Records that a running session was cut off so that getPassword can show a retry tip
        // later.
        if (mVerifyStarted) {
            mInterruptedByOtherApp = true;
        }
        mVerifyStarted = false;
        if (null != mIdVerifier) {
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
        // The verifier is cancelled and dropped after super.onDestroy.
        isSignFlag = true;
        mHandler.removeMessages(MSG_STOP_RECORD);

        if (null != mIdVerifier) {
            mIdVerifier.cancel();
            mIdVerifier = null;
        }
    }

    private void showTip(String str) {
        // Null text is ignored, so an error with no description shows nothing.
        if (null != str) {
            Toast.makeText(SignActivity.this, str, Toast.LENGTH_SHORT).show();
        }
    }


    private PcmRecorder.PcmRecordListener mPcmRecordListener = new PcmRecorder.PcmRecordListener() {

        @Override
        public void onRecordStarted(boolean recordSuccess) {
        }

        @Override
        public void onRecordReleased() {
        }

        @Override
        public void onRecordBuffer(byte[] data, int offset, int length) {
            // Chunks are written only while mWriteAudio is set. Each chunk carries
            // "ptxt=<number>,pwdt=3,vad_eos=2000," so the verifier knows the expected phrase.
            if (mWriteAudio) {
                StringBuffer params = new StringBuffer();
                params.append("ptxt=" + mVerifyNumPwd + ",").append("pwdt=" + PWD_TYPE_NUM + ",")
                        .append("vad_eos=" + VAD_EOS + ",");

                mIdVerifier.writeData("ivp", params.toString(), data, 0, length);
            }
        }

        @Override
        public void onError(final SpeechError error) {
            // The toast is posted to the UI thread from this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(error.getErrorDescription());
                }
            });
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Counts failed verifications from both onResult and onError. initView resets it to zero.
     */
    private int errorTimes;

    private void postSignErrorToService(String desc) {
    }


    /**
     * Closes the camera and hides both verification layouts before showing the password input.
     */
    private void showPassWordSignDialog() {
        closeCamera();
        mSurfaceLayout.setVisibility(View.GONE);
        voiceVerifyRelativeLayout.setVisibility(View.GONE);
        mPwdSignView.setVisibility(View.VISIBLE);
        mClearEditText.requestFocus();
        Timer timer = new Timer();
        // After 300 ms a Timer thread asks the input method to show the keyboard for the focused
        // field.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mClearEditText, 0);
            }
        }, 300);
        // Both cancel and back leave the screen without signing.
        cancleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPwdLeftBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    String timeKey = "";
    String mEnectPwd = "";

    /**
     * onPreExecute shows the waiting window on the UI thread, and signFromPassWord runs on a
     * background thread.
     */
    class signPassWordTask extends AsyncTask<String, Integer, String> {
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

    private void signFromPassWord() {
    }

    boolean signType = false;

    class signTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            signStartTime = System.currentTimeMillis();

            // The kind of sign-in chosen by postSign is copied into isPassWord, and it also
            // selects which map builder runs.
            isPassWord = signType;
            Map<String, String> map = new HashMap<>();
            if (signType) {// 密码
                map = signPassWord();
            } else {// 声音
                map = signVoiceAndFace();
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            showWriteWindow("正在进行打卡...");
        }
    }

    class dataTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stores the current time in milliseconds as a decimal string.
            timeKey = System.currentTimeMillis() + "";
            mEnectPwd = "ffhdh";
            return null;
        }
    }

    class signErrorTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stamps signStartTime and passes errorDec as it stands when the background thread
            // runs.
            signStartTime = System.currentTimeMillis();
            postSignError(errorDec);
            return null;
        }


    }
}
