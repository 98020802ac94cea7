/*
 * Drives a voice-print enrollment screen. Shortly after creation it downloads a numeric password
 * through an IdentityVerifier and shows it one segment at a time. While the talk button is held,
 * it records the user reading the current segment. Each press starts a verifier session and a
 * PcmRecorder whose buffers are written to the verifier, and releasing the button stops both.
 * Verifier callbacks update the remaining count and the next segment, and once suc equals rgn a
 * success layout replaces the recording layout. The touch handler, listeners and lifecycle methods
 * share mNumPwdSegs, isStartWork, mCanStartRecord and mPcmRecorder, and an intent extra decides
 * where the next button leads.
 */
package com.iflytek.classroomattendance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.classroomattendance.application.MyApplication;
import com.iflytek.classroomattendance.utils.ModeVerifyUtil;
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

public class VoiceRegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button mRegistVoiceNextBtn;
    private LinearLayout mLeftBtnLayout;
    private LinearLayout mRightBtnLayout;
    private TextView mTitleTextView;
    private LinearLayout mRegisterVoiceLayout;
    private LinearLayout mRegisterVoiceSuccLayout;


    // UI元素
    private LinearLayout mHintTextView;
    private LinearLayout mHintTextLayout;

    private TextView mRegisterHintTextView;
    private TextView mRegisterCountTextView;
    private TextView mVoiceRegTextView;
    private TextView mRegisterVoicePwdTextView;
    private ImageButton mPressToTalkButton;
    private ImageView mVoiceImageView;

    private static final String TAG = VoiceRegisterActivity.class
            .getSimpleName();

    /**
     * 密码类型
     */
    private int mPwdType = 3;

    /**
     * 声纹注册次数
     */
    private int registerCount = 3;

    /**
     * 声纹识别业务类型：注册SST=enroll，验证SST=verify，默认注册
     */
    private int mSST = 0;
    /**
     * mSST is compared with these two values in the press handler and in the record listener, and
     * it starts at SST_ENROLL.
     */
    private static final int SST_ENROLL = 0;
    private static final int SST_VERIFY = 1;
    /**
     * Values of mModelCmd that pick the branch in mModelListener; mModelCmd is an int field and so
     * defaults to 0, which is MODEL_QUE.
     */
    private static final int MODEL_QUE = 0;
    private static final int MODEL_DEL = 1;
    /**
     * Matches the default mPwdType of 3, so the download listener takes its numeric-password case.
     */
    private static final int PWD_TYPE_NUM = 3;

    /**
     * User code from UserDetailShare, sent as auth_id for enroll, verify and model commands and
     * also passed to ModeVerifyUtil.
     */
    private String authid;

    /**
     * 用于注册的数字密码
     */
    private String mNumPwd = "";

    /**
     * 用于验证的数字密码
     */
    private String mVerifyNumPwd = "";

    /**
     * 数字密码分段
     */
    private String[] mNumPwdSegs;

    /**
     * 声纹密码模型操作：查询或删除
     */
    private int mModelCmd;

    /**
     * 录音对象
     */
    private PcmRecorder mPcmRecorder;

    /**
     * Set together with isStartWork when a session starts; the press handler only creates a
     * recorder while it is true, and only enroll success and verify errors clear it.
     */
    private boolean mCanStartRecord = false;
    // 话筒是否开始工作
    private boolean isStartWork = false;

    /**
     * Sample rate in Hz passed to every PcmRecorder created on a press.
     */
    private final int SAMPLE_RATE = 16000;

    /**
     * 声纹识别对象
     */
    private IdentityVerifier mIdVerifier;

    /**
     * Application object that supplies the IdentityVerifier in onCreate.
     */
    private MyApplication iFlyApp = null;

    private TextView voiceTipTextView;

    /**
     * True when the screen is opened with surePwd "voice" and isFirst false; it relabels the next
     * button, shows the back button, and makes both buttons simply finish.
     */
    private boolean isResetting = false;


    private Bitmap mFailBitMap = null;
    private Bitmap mTempBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_verify);
        iFlyApp = (MyApplication) getApplication();
        // Every step below uses mIdVerifier; onDestroy nulls it, which is why the delayed download
        // checks it for null.
        mIdVerifier = iFlyApp.initIdentityVerifier();

        initView();

        // Runs 600 ms after creation. It is skipped if a press has already started a download that
        // filled mNumPwdSegs, or if the screen has been destroyed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mNumPwdSegs == null && mIdVerifier != null) {
                    downloadPwd();
                }
            }
        }, 600);
    }

    /**
     * Binds views and hides both title-bar buttons, then reads the intent to decide reset mode
     * before fetching the user code.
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
        // Recording is driven by touch rather than click, so press and release bracket each spoken
        // segment.
        mPressToTalkButton.setOnTouchListener(mPressTouchListener);

        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
        mRightBtnLayout.setVisibility(View.INVISIBLE);

        // Starts the remaining-attempts counter at the three segments enrollment expects; the
        // download and enroll listeners later overwrite it.
        mRegisterCountTextView.setText("3");

        // Reset mode needs surePwd equal to "voice", and isFirst true switches it back off; for
        // example surePwd="voice" with isFirst=true keeps the normal next-button path. Any
        // exception here is only logged.
        try {
            if (getIntent().getCharSequenceExtra("surePwd") != null
                    && getIntent().getCharSequenceExtra("surePwd").toString().equals("voice")) {
                isResetting = true;
                if (getIntent() != null) {
                    isFirst = getIntent().getBooleanExtra("isFirst", false);
                    if (isFirst) {
                        isResetting = false;
                    }
                }
                if (isResetting) {
                    mRegistVoiceNextBtn.setText("完成");
                    mLeftBtnLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        authid = UserDetailShare.getUserCode();
        // Before any enrollment starts, ModeVerifyUtil is built from this screen, the verifier and
        // the user code, and its deleteVoiceMode is called.
        ModeVerifyUtil.getInstance(VoiceRegisterActivity.this, mIdVerifier, authid).deleteVoiceMode();
    }

    /**
     * Shows progress text as a short toast.
     */
    private void showWriteWindow(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }

    private void closeWriteWindow() {

    }

    @Override
    public void onClick(View v) {
        // In reset mode the next button just returns to the caller; otherwise it opens
        // CAMainActivity and closes this screen so back does not return here. The left button acts
        // only in reset mode, the only mode in which initView makes it visible.
        int id = v.getId();
        if (id == R.id.registVoiceNextBtn) {
            if (isResetting) {
                finish();
            } else {
                Intent intent = new Intent(VoiceRegisterActivity.this, CAMainActivity.class);
                startActivity(intent);
                finish();
            }
        } else if (id == R.id.mLeftBtnView) {
            if (isResetting) {
                finish();
            }
        }
    }

    /**
     * Cancels any running session, clears mNumPwd and disables the talk button, then requests a
     * numeric password for the ivp scene. Both callbacks of mDownloadPwdListener enable the button
     * again, and mNumPwdSegs keeps its old value until a result arrives.
     */
    private void downloadPwd() {
        // 取消之前的会话
        mIdVerifier.cancel();

        mNumPwd = null;
        mPressToTalkButton.setClickable(false);
        // 用于下载密码的参数
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp");
        showWriteWindow("正在下载密码...");

        StringBuffer params = new StringBuffer();
        params.append("pwdt=" + mPwdType + ",");
        params.append("pwdt=" + mPwdType + ",rgn = 3");

        mIdVerifier.execute("ivp", "download", params.toString(),
                mDownloadPwdListener);
    }

    /**
     * 下载密码监听器
     */
    private IdentityListener mDownloadPwdListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            closeWriteWindow();
            mPressToTalkButton.setClickable(true);
            // mPwdType is 3, so the numeric case is the one that runs.
            switch (mPwdType) {
                case PWD_TYPE_NUM:// 数字密码特殊处理
                    StringBuffer numberString = new StringBuffer();
                    try {
                        JSONObject object = new JSONObject(
                                result.getResultString());
                        // Without a num_pwd key, mNumPwd becomes null and break leaves the switch,
                        // so mNumPwdSegs and the shown prompt keep their previous values.
                        if (!object.has("num_pwd")) {
                            mNumPwd = null;
                            break;
                        }

                        // Joins the array with dashes, so [a, b, c] becomes "a-b-c"; the split
                        // below recovers the segments, and the first one becomes the current
                        // prompt.
                        JSONArray pwdArray = object.optJSONArray("num_pwd");
                        numberString.append(pwdArray.get(0));
                        for (int i = 1; i < pwdArray.length(); i++) {
                            numberString.append("-" + pwdArray.get(i));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Also reached after a JSONException; the counter is reset to 3 for a fresh
                    // enrollment.
                    mRegisterCountTextView.setText("3");
                    mNumPwd = numberString.toString();
                    mNumPwdSegs = mNumPwd.split("-");
                    mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint("" + mNumPwdSegs[0]));
                    break;

            }

        }

        @Override
        public void onError(SpeechError error) {
            closeWriteWindow();
            mPressToTalkButton.setClickable(true);
            mRegisterHintTextView.setText("注册密码下载失败！");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 开始声纹注册
     */
    private void vocalEnroll() {
        // Shows the first segment again and starts an enroll session for authid. Audio arrives
        // later through writeData in mPcmRecordListener, and results come back through
        // mEnrollListener.
        mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint("" + mNumPwdSegs[0]));
        mIdVerifier.setParameter("params", null);
        // 设置参数
        mIdVerifier.setParameter("scenes", "ivp");
        mIdVerifier.setParameter("sst", "enroll");
        // 设置auth_id
        mIdVerifier.setParameter("auth_id", authid);
        // 开始注册
        mIdVerifier.startWorking(mEnrollListener);
    }

    /**
     * 注册的识别监听器。
     */
    private IdentityListener mEnrollListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            closeWriteWindow();
            try {
                JSONObject jsonResult = new JSONObject(result.getResultString());

                // A non-zero ret means the audio was rejected; its description is shown and the
                // prompt stays on the same segment.
                int ret = jsonResult.getInt("ret");
                if (ret == 0) { // 音频有效
                    jsonResult.optInt("err", 0);
                    int suc = Integer.parseInt(jsonResult.optString("suc"));
                    int rgn = Integer.parseInt(jsonResult.optString("rgn"));

                    // Worked example: rgn=3 and suc=1 give 2 here, and the else branch then
                    // computes nowTimes=2 and leftTimes=2 and prompts mNumPwdSegs[1]. When suc
                    // reaches 3, the difference of 0 is shown as 1 just before the success layout
                    // replaces this one.
                    int mMscCount = rgn - suc;
                    if (mMscCount == 0) {
                        mMscCount = 1;
                    }
                    mRegisterCountTextView.setText(mMscCount + "");
                    // Once every required segment is accepted, both flags are cleared and the
                    // recorder is stopped before the success layout is shown.
                    if (suc == rgn) {
                        mCanStartRecord = false;
                        isStartWork = false;
                        mPcmRecorder.stopRecord(true);
                        registerVoiceSucc();
                    } else {
                        int nowTimes = suc + 1;
                        // 4 - (suc + 1) equals 3 - suc, which matches rgn - suc when rgn is 3; the
                        // next prompt is segment index suc.
                        int leftTimes = 4 - nowTimes;
                        registerCount = leftTimes;
                        mRegisterCountTextView.setText(registerCount + "");
                        mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint(""
                                + mNumPwdSegs[nowTimes - 1]));
                    }
                } else {
                    showTip(new SpeechError(ret).getErrorDescription());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Clearing isStartWork lets the next press start a new enroll session, while
            // mCanStartRecord stays true.
            isStartWork = false;
            // Code 10121 is handled as a finished enrollment; every other code only shows a tip,
            // taken from the chain below or from the error's own description.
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
                        || error.getErrorCode() == 10114
                        || error.getErrorCode() == 10212
                        || error.getErrorCode() == 10205) {
                    showTip("音频图片上传超时，请重试!");
                } else if (error.getErrorCode() == 11601) {
                    // For 11601 no tip is shown; instead the counter and prompt go back to the
                    // first segment.
                    mRegisterCountTextView.setText(3 + "");
                    mRegisterVoicePwdTextView.setText(StringStyleUtil.getStyledPwdHint("" + mNumPwdSegs[0]));
                } else if (error.getErrorCode() == 11603) {
                    showTip("音频信噪比过低请重试!");
                } else {
                    showTip(error.getErrorDescription());
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            // Event 20001 carries the session id, which is kept in sid.
            if (eventType == 20001 && bundle != null) {
                sid = bundle.getString("session_id");
            }

            // 音量变化，按音量显示对应图片
            if (10012 == eventType) {
                // Volume levels map to nine images in steps of three; for example 7 falls in [6,
                // 9) and shows voice_3, while 27 or above leaves the image unchanged.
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
    };

    /**
     * Last session id reported through the enroll listener's event callback.
     */
    String sid = "";

    /**
     * Reached from enroll success, error 10121 and a positive model query. It stores "true"
     * through UserDetailShare.saveAppId and swaps the recording layout for the success layout,
     * with its own message in reset mode.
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
     * Read from the intent in initView; true cancels reset mode.
     */
    private boolean isFirst = false;

    /**
     * 声纹验证
     */
    private void vocalVerify() {
        // Starts a verify session for authid with vcm=sin; audio then goes through the SST_VERIFY
        // case of mPcmRecordListener, with mVerifyNumPwd as the text.
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp");
        mIdVerifier.setParameter("sst", "verify");
        mIdVerifier.setParameter("vcm", "sin");
        mIdVerifier.setParameter("auth_id", authid);
        mIdVerifier.startWorking(mVerifyListener);
    }

    /**
     * 验证的识别监听器。
     */
    private IdentityListener mVerifyListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            try {
                // 解析声纹密码验证结果
                JSONObject resultJson = new JSONObject(result.getResultString());
                // Only the first entry of task_result.result is read; a decision of "accepted", in
                // any letter case, counts as passed.
                JSONObject taskResultJson = resultJson.getJSONObject("task_result");
                JSONArray resultArraySon = taskResultJson.getJSONArray("result");
                JSONObject jsonObject = resultArraySon.getJSONObject(0);
                String decision = jsonObject.getString("decision");
                if ("accepted".equalsIgnoreCase(decision)) {
                    mRegisterHintTextView.setText("验证通过");
                } else {
                    mRegisterHintTextView.setText("验证失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared even after a parse failure, so the next press can start a session again.
            isStartWork = false;
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getErrorDescription());
            // Both flags are cleared, so the next press starts a new session before it records.
            isStartWork = false;
            mCanStartRecord = false;
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 取消本次声纹操作
     */
    private void cancelOperation() {
        // Clears isStartWork first so a later press starts a fresh session, then cancels the
        // verifier and stops any recorder.
        isStartWork = false;
        mIdVerifier.cancel();
        if (mPcmRecorder != null) {
            mPcmRecorder.stopRecord(true);
        }
    }

    /**
     * 声纹密码的模型操作(查询或删除)
     */
    private void executeModelCommand(String cmd) {
        // Only "query" and "delete" get a progress toast; the command string is passed to execute
        // unchanged.
        if ("query".equals(cmd)) {
            showWriteWindow("查询中...");
        } else if ("delete".equals(cmd)) {
            showWriteWindow("删除中...");
        }

        // 用于模型操作的参数
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp");
        mIdVerifier.setParameter("auth_id", authid);

        StringBuffer params3 = new StringBuffer();
        params3.append("pwdt=" + mPwdType + ",");

        mIdVerifier.execute("ivp", cmd, params3.toString(), mModelListener);
    }

    /**
     * 模型的识别监听器。
     */
    private IdentityListener mModelListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            closeWriteWindow();
            boolean rst = false;
            try {
                // 解析模型操作结果
                JSONObject resultJson = new JSONObject(result.getResultString());
                // A parse failure leaves rst false, which is then reported as a missing model or a
                // failed delete.
                rst = resultJson.getBoolean("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // mModelCmd picks how rst is reported; a positive query also shows the success layout,
            // as if enrollment had just finished.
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
        public void onError(SpeechError error) {
            closeWriteWindow();
            showTip(error.getErrorDescription());
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 录音数据监听器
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
            // Each buffer is sent with a freshly built parameter string. For enrollment this is
            // rgn=3, the full dashed password as ptxt, and pwdt, for example
            // "rgn=3,ptxt=a-b-c,pwdt=3,".
            StringBuffer params = new StringBuffer();
            switch (mSST) {
                case SST_ENROLL:
                    params.append("rgn=3,");
                    params.append("ptxt=" + mNumPwd + ",");
                    params.append("pwdt=" + mPwdType + ",");
                    // 写入注册语音
                    mIdVerifier.writeData("ivp",
                            params.toString(), data, 0, length);
                    break;

                case SST_VERIFY:
                    params.append("ptxt=" + mVerifyNumPwd + ",");
                    params.append("pwdt=" + mPwdType + ",");
                    mIdVerifier.writeData("ivp",
                            params.toString(), data, 0, length);
                    break;
            }
        }

        @Override
        public void onError(final SpeechError e) {
            // Recorder errors are posted to the UI thread before the toast is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(e.getPlainDescription(true));
                }
            });
        }
    };

    /**
     * 按住说话触摸事件
     */
    private View.OnTouchListener mPressTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Enlarges the prompt and shows the volume image while the button is held;
                    // ACTION_UP restores both.
                    mRegisterVoicePwdTextView.setTextSize(45);
                    mVoiceImageView.setVisibility(View.VISIBLE);
                    voiceTipTextView.setText("读完请松开");
                    mHintTextLayout.setVisibility(View.INVISIBLE);
                    mRegisterHintTextView.setVisibility(View.INVISIBLE);
                    // A session is started only while isStartWork is false; while it stays true,
                    // later presses only open a new recorder on the same session.
                    if (!isStartWork) {
                        if (mSST == SST_ENROLL) {
                            // With no segments yet, the press only triggers a download and breaks
                            // out without recording.
                            if (mNumPwdSegs == null) {
                                downloadPwd();
                                break;
                            }
                            vocalEnroll();
                        } else if (mSST == SST_VERIFY) {
                            vocalVerify();
                        } else {
                            showTip("请先选择相应业务！");
                            break;
                        }
                        isStartWork = true;
                        mCanStartRecord = true;
                    }
                    // A new PcmRecorder is created on each press, with SAMPLE_RATE and 40 as its
                    // arguments. If starting fails, the flag is cleared and the session is
                    // cancelled, so the next press retries from scratch.
                    if (mCanStartRecord) {
                        try {
                            mPcmRecorder = new PcmRecorder(SAMPLE_RATE, 40);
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
                    mHintTextView.setVisibility(View.VISIBLE);
                    voiceTipTextView.setText("请按住说话");
                    mRegisterVoicePwdTextView.setTextSize(37);
                    mVoiceImageView.setVisibility(View.GONE);
                    mHintTextLayout.setVisibility(View.VISIBLE);
                    mRegisterHintTextView.setVisibility(View.VISIBLE);
                    // performClick is called on release, and returning false lets the button's own
                    // touch handling run as well.
                    v.performClick();
                    // stopWrite marks the end of the audio written for this press, and then the
                    // recorder is stopped.
                    mIdVerifier.stopWrite("ivp");
                    if (mPcmRecorder != null) {
                        mPcmRecorder.stopRecord(true);
                    }
                    break;
            }

            return false;
        }
    };

    @Override
    public void finish() {
        // Every exit through finish, from either button, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops recording when the screen leaves the foreground, so the microphone is released.
        if (mPcmRecorder != null) {
            mPcmRecorder.stopRecord(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying and nulling the verifier makes the delayed download in onCreate skip if it
        // has not run yet.
        if (mIdVerifier != null) {
            mIdVerifier.destroy();
            mIdVerifier = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Same short toast as showWriteWindow, used here for tips and errors.
     */
    private void showTip(final String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

}
