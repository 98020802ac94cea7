/*
 * Hosts a chat screen where the user asks questions by voice or typed text, sends them through
 * AIUIHelper, and shows questions and replies as ChatEntity lists in ChatFragment. The activity
 * registers itself as the AIUI response listener. Each question arrives first in
 * updateQuestionResult, which resets the TTS guard and remembers the question text;
 * updateAnswerResult or updateNoResult then add reply entries and start speech. A second fragment
 * and its own status-bar and button layout are swapped in through switchFragment, which tracks the
 * visible fragment by identity. Logging out goes through the CenterContract presenter and ends in
 * quitView or onError.
 */
package com.iflytek.askrobot.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.LoginActivity;
import com.iflytek.askrobot.aiui.AIUIHelper;
import com.iflytek.askrobot.aiui.model.RawMessage;
import com.iflytek.askrobot.model.ChatEntity;
import com.iflytek.askrobot.mvp.CenterContract;
import com.iflytek.askrobot.mvp.CenterPresenter;
import com.iflytek.askrobot.source.Injection;
import com.iflytek.askrobot.source.Repository;
import com.iflytek.core.base.BaseActivity;
import com.iflytek.core.base.BaseFragment;
import com.iflytek.core.log.Logger;
import com.iflytek.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener,
        AIUIHelper.AIUIResponseListener, CenterContract.CenterView {

    private HomeFragment mHomeFragment;
    private ChatFragment mChatFragment;
    /**
     * Holds whichever of the two fragments was last passed to switchFragment; callers compare it
     * by reference to tell which page is showing.
     */
    private Fragment mCurrentFragment;
    private Button mQuitBtn;

    private CenterContract.CenterBasePresenter mPresenter;

    /**
     * Time in milliseconds of the last user question; 0 forces the next question to carry a
     * timestamp.
     */
    private long chatTime = 0;
    /**
     * Set false on each new question so only the first handler that has reply text starts speech
     * for it.
     */
    private boolean isAlreadyTts = false;

    private EditText mEditText;
    private TextView emotionSend;
    /**
     * Text of the latest question, kept so updateAnswerResult can upload it when no answer is
     * matched.
     */
    private String noAnswerQusetion;
    private boolean isGetStudentInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreateFinish runs before initView, so mEditText is still null during the first
        // switchFragment; that is why switchFragment checks it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        onCreateFinish();
        // AIUI is started and this activity registered as its listener before any message can be
        // sent from the intent below.
        AIUIHelper.startAIUI();
        AIUIHelper.setOnAIUIResponseListener(this);
        initView();
        // The presenter is built without keeping a reference; mPresenter is filled only by
        // setPresenter.
        new CenterPresenter(Injection.provideLotterysRepository(mAppContext), this);
        mQuitBtn = findViewById(R.id.quit);
        mQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.quit(mAppContext);
            }
        });

        // A "content" extra is sent straight to AIUI as a typed question; otherwise the chat page
        // is just shown, which returns early because onCreateFinish already selected it.
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            switchChatWithContent(content);
        } else {
            switchChat();
        }
    }

    /**
     * Overrides without calling super, so nothing is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initView() {
        mEditText = findViewById(R.id.edit_text);
        emotionSend = findViewById(R.id.emotion_send);
        mEditText.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only key-up is handled so one Enter press sends once; returning false
                        // lets the event continue to the EditText.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_ENTER:
                                    onSendMessage(mEditText);
                                    break;
                            }
                        }
                        return false;
                    }
                });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Gray send style for an empty field, yellow once any text is present, updated on
                // every edit.
                if (TextUtils.isEmpty(charSequence)) {
                    emotionSend.setBackgroundResource(R.drawable.corners_gray_send);
                    emotionSend.setTextColor(getResources().getColor(R.color.send_btn_text1));
                } else {
                    emotionSend.setBackgroundResource(R.drawable.corners_yellow_send);
                    emotionSend.setTextColor(getResources().getColor(R.color.send_btn_text2));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void showDrawLayot() {

    }

    public void hideDrawLayout() {

    }


    @Override
    protected void onStop() {
        // Speech and recording are both halted whenever the activity leaves the foreground.
        AIUIHelper.stopTTS();
        stopRecording(0);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        AIUIHelper.stopAIUI();
        // Releases the shared repository together with AIUI so the next activity instance starts
        // with new ones.
        Repository.destroyInstance();
        super.onDestroy();
    }

    public void onVoiceClick(View view) {
        // Recording toggles only when the chat page is already visible; switchChat then runs in
        // every case, which at least stops TTS and hides the keyboard.
        if (mChatFragment == mCurrentFragment) { //当前是聊天页面
            if (isRecording) {
                stopRecording(0);
            } else {
                startRecording();
            }
        }
        switchChat();
    }

    /**
     * 关闭聊天界面
     */
    public void onChatClose(View view) {
        stopRecording(0);
        finish(); //退出界面
    }

    /**
     * 切换输入类型
     */
    public void onInputTypeSwitch(View view) {
        // Shows the chat page first, then flips between 0 (voice) and 1 (text), redraws the input
        // controls, and stops any recording the switch interrupted.
        switchChat();
        currentInputType = (currentInputType == 0) ? 1 : 0; //在语音和文字输入间切换
        refreshInputState();
        stopRecording(0);
    }


    /**
     * 0 shows the voice button and hides the keyboard panel; 1 does the reverse; no other value is
     * set here.
     */
    private int currentInputType = 0;

    /**
     * 刷新输入状态
     */
    private void refreshInputState() {
        ImageButton inputSwitchBtn = findViewById(R.id.input_switch);
        if (currentInputType == 0) { //语音输入
            inputSwitchBtn.setImageResource(R.mipmap.icon_keyboard);
            findViewById(R.id.panel_keyboard).setVisibility(View.GONE);
            findViewById(R.id.voice_listen).setVisibility(View.VISIBLE);
        } else if (currentInputType == 1) { //文字输入
            inputSwitchBtn.setImageResource(R.mipmap.icon_voice_small);
            findViewById(R.id.panel_keyboard).setVisibility(View.VISIBLE);
            findViewById(R.id.voice_listen).setVisibility(View.GONE);
        }
    }

    /**
     * 创建页面Fragment并显示聊天页面
     */
    protected void onCreateFinish() {
        mChatFragment = new ChatFragment();
        mHomeFragment = new HomeFragment();
        switchChat();
    }

    private void switchHome() {
        // Resetting chatTime makes the first question after a page change always show its time.
        chatTime = 0; //切换页面后则完全重头计算
        currentInputType = 0; //默认为语音输入
        refreshInputState();
        // Uses the API 21 colour call; switchChat needs API 23 because it uses getColor with a
        // theme and a white bar that needs the light-status-bar flag.
        if (Build.VERSION.SDK_INT >= 21) { //5.0以上设置状态栏颜色
            refreshWindowStatusbar(getResources().getColor(R.color.status_home));
        }
        // Voice button goes to the right edge on this page and is centred on the chat page.
        refreshVoiceListenLocation(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchFragment(mHomeFragment, false);

    }

    private void switchChat() {
        if (Build.VERSION.SDK_INT >= 23) { //6.0以上设置状态栏颜色
            refreshWindowStatusbar(getResources().getColor(R.color.white, this.getTheme()));
        }
        refreshVoiceListenLocation(RelativeLayout.CENTER_HORIZONTAL);
        switchFragment(mChatFragment, false);

    }

    /**
     * Shows the chat page, then submits the text as if typed; the reply arrives through the
     * listener callbacks.
     */
    public void switchChatWithContent(String content) {
        switchChat();
        AIUIHelper.sendMessage(content);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void refreshWindowStatusbar(int color) {
        //5.0以上设置状态栏颜色
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(color);

        // Only pure white gets dark status-bar icons; any other colour sets LAYOUT_STABLE alone,
        // which replaces the flags and so drops the light-status-bar flag.
        if (color == Color.WHITE) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //改为
            // 白底黑字 状态栏字体为黑色，如果相要生效，需要配合statusBarColor一起使用
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE); //清除View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
        }
    }

    private void refreshVoiceListenLocation(int rule) {
        View voiceListen = findViewById(R.id.voice_listen);
        // New params are built each call, so the rule from a previous call is discarded rather
        // than combined.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        relativeParams.addRule(rule);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        voiceListen.setLayoutParams(relativeParams);
    }

    /**
     * 显示Fragment
     */
    protected void switchFragment(Fragment fragment, boolean addToBackStack) {
        // TTS stops and the keyboard closes even when the requested fragment is already shown,
        // before the early return.
        AIUIHelper.stopTTS();
        if (mEditText != null) {
            closeKeyboard(mEditText);
        }
        if (mCurrentFragment == fragment) {
            return;
        }
        mCurrentFragment = fragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        // Chat slides in from the right and the other page slides back in from the left; the last
        // two animations apply only when popping a back-stack entry.
        if (fragment == mChatFragment) { //打开聊天页面
            fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out,
                    R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out,
                    R.anim.slide_right_in, R.anim.slide_left_out);
        }

        // commitAllowingStateLoss lets the swap go through even after state saving has begun.
        fragmentTransaction.replace(R.id.contentFrame, fragment).commitAllowingStateLoss();
    }

    public void onSendMessage(View view) {
        mEditText = findViewById(R.id.edit_text);
        // Input is trimmed, so a field holding only spaces sends nothing and is left unchanged.
        String content = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        AIUIHelper.sendMessage(content);
        mEditText.setText("");
    }

    /**
     * Last reply message text; cleared whenever recording starts or stops.
     */
    private String message;

    //========================================录音部分===================================

    private boolean isRecording = false;

    private void startRecording() {
        isRecording = true;
        message = null;
        AIUIHelper.stopTTS();
        // Stops any running capture before starting a new one so each press begins a fresh
        // recording.
        AIUIHelper.stopRecordAudio();
        AIUIHelper.startRecordAudio();
        mChatFragment.startRecording();
        findViewById(R.id.voice_back).setVisibility(View.VISIBLE);

        ImageView imageView = findViewById(R.id.voice_back);
        // Both voice views get animated GIFs while listening; stopRecording puts back the static
        // icon.
        Glide.with(this).asGif().load(R.drawable.voice_listening_state).into(imageView);

        ImageView voiceListen = findViewById(R.id.voice_listen);
        Glide.with(this).asGif().load(R.drawable.voice_listening).into(voiceListen);
    }

    /**
     * showOrNo 0 also resets ChatFragment and the voice views; any other value only stops audio
     * capture. Every call shown here passes 0.
     */
    private void stopRecording(int showOrNo) {
        isRecording = false;
        message = null;

        AIUIHelper.stopRecordAudio();
        if (showOrNo == 0) {
            mChatFragment.stopRecording();
            findViewById(R.id.voice_back).setVisibility(View.GONE);

            ImageView imageView = findViewById(R.id.voice_back);

            ImageView voiceListen = findViewById(R.id.voice_listen);
            voiceListen.setImageResource(R.mipmap.icon_voice);
        }
    }

    /**
     * Plays voice_anim on the voice_back view.
     */
    private void refreshRecordingState() {
        Animation animation = AnimationUtils.loadAnimation(mAppContext, R.anim.voice_anim);
        ImageView imageView = findViewById(R.id.voice_back);
        imageView.startAnimation(animation);
    }

    @Override
    public void updateQuestionResult(RawMessage questionResult) { //展示用户提问内容
        // Starts a new question turn so the first reply text found for it may be spoken.
        isAlreadyTts = false;
        List<ChatEntity> tempChatList = new ArrayList<>();
        Logger.d("chitin", "updateQuestionResult = " + questionResult.msgData);
        try {
            JSONObject result = new JSONObject(questionResult.msgData);
            String text = result.optString("text");
            noAnswerQusetion = text;
            //用户输入问题
            ChatEntity chatEntity = new ChatEntity();
            chatEntity.setState(6);
            chatEntity.setContent(text);
            chatEntity.setFromUser(true);

            // 如果当前时间与上一条消息时间间隔超过60s则展示时间
            if (System.currentTimeMillis() - chatTime > 60000L) {
                chatEntity.setTime(System.currentTimeMillis());
            } else {
                chatEntity.setTime(0);
            }
            chatTime = System.currentTimeMillis();
            tempChatList.add(chatEntity);

            // An answer inside the question result is shown as a state 5 entry whose content is
            // JSON {"ask": question, "answer": text}.
            if (result.has("answer")) { //文本回答
                JSONObject answer = result.optJSONObject("answer");
                if (answer.has("text")) {
                    String asTxt = answer.optString("text");
                    if (!TextUtils.isEmpty(asTxt)) {
                        JSONObject answerObject = new JSONObject();
                        answerObject.put("ask", noAnswerQusetion);
                        // Markers are removed before speaking and showing, so "[k3]abc" becomes
                        // "abc".
                        asTxt = asTxt.replace("[k3]", "");
                        asTxt = asTxt.replace("[k0]", "");

                        if (!isAlreadyTts) {
                            AIUIHelper.startTTS(asTxt);
                            isAlreadyTts = true;
                        }

                        answerObject.put("answer", asTxt);
                        ChatEntity chatEntity1 = new ChatEntity();
                        chatEntity1.setState(5);
                        chatEntity1.setFromUser(false);
                        chatEntity1.setContent(answerObject.toString());
                        tempChatList.add(chatEntity1);
                    }
                }

                mChatFragment.stopRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChatFragment.updateChatList(tempChatList);
        // Recording always ends once a question is recognised, whether or not an answer came with
        // it.
        stopRecording(0);
    }


    @Override
    public void updateAnswerResult(RawMessage answerResult) {//展示AIUI返回的结果
        List<ChatEntity> tempChatList = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(answerResult.msgData);
            Logger.d("chitin", "updateAnswerResult = " + answerResult.msgData);
            int code = result.optInt("code");
            String view = result.optString("view");
            // message is kept in the field so updateNoResult can log whether a reply text arrived.
            message = result.optString("message");

            // Speaks message whatever the code, unless this question already had a reply spoken.
            if (!isAlreadyTts) {
                AIUIHelper.startTTS(message);
                isAlreadyTts = true;
            }

            // Non-200 codes with a message show it as a plain reply entry.
            if (code != 200 && !TextUtils.isEmpty(message)) { //机器人无返回结果则展示返回的提示信息
                ChatEntity chatEntity = new ChatEntity();
                chatEntity.setFromUser(false);
                chatEntity.setState(6);
                chatEntity.setContent(message);
                tempChatList.add(chatEntity);
            }

            // With code 200 and data present, view picks the entry state: course 1, the three
            // grade views 2, campus card 3, customer QA 4, text chat 5; the raw result JSON
            // becomes the content.
            if (result.opt("data") != null && code == 200) {
                ChatEntity chatEntity = new ChatEntity();
                if (TextUtils.equals("inquiry_Course", view)) {
                    chatEntity.setState(1);
                } else if (TextUtils.equals("inquiry_qmgrade", view) ||
                        TextUtils.equals("inquiry_bkgrade", view) ||
                        TextUtils.equals("inquiry_grade", view)) {
                    chatEntity.setState(2);
                } else if (TextUtils.equals("Onecampuscard", view)) {
                    chatEntity.setState(3);
                } else if (TextUtils.equals("CUSTOMER_QA", view)){
                    JSONArray data = result.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        JSONObject object = data.optJSONObject(0);
                        if (object != null) {
                            String answerType = object.optString("answerType");
                            String title = object.optString("title");
                            // answerType "2" first adds a line "为您找到" plus the title, or
                            // "为您找到如下结果" when the title is empty, ahead of the state 4 entry.
                            if (TextUtils.equals("2", answerType)) {
                                ChatEntity chatEntityService = new ChatEntity();
                                chatEntityService.setFromUser(false);
                                chatEntityService.setState(6);
                                String content = "为您找到如下结果";
                                if (!TextUtils.isEmpty(title)) {
                                    content = "为您找到" + title;
                                }
                                chatEntityService.setContent(content);
                                tempChatList.add(chatEntityService);
                            }
                        }
                    }
                    chatEntity.setState(4);
                } else if (TextUtils.equals("text_chat", view)) {
                    chatEntity.setState(5);
                } else {
                    // An unknown view returns before updateChatList, so nothing from this result
                    // is shown, though speech may already have started.
                    return;
                }
                chatEntity.setFromUser(false);
                chatEntity.setContent(answerResult.msgData);
                tempChatList.add(chatEntity);
            }
            // 502 and 503 add a state -1 entry, tell ChatFragment there was no result, and upload
            // the question saved by updateQuestionResult.
            if (code == 502 || code == 503) {
                //表示机器人未匹配到答案
                ChatEntity chatEntity = new ChatEntity();
                chatEntity.setState(-1);
                mChatFragment.noResult();
                tempChatList.add(chatEntity);
                //上传未匹配到答案的问题
                mChatFragment.uploadQusetion(noAnswerQusetion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChatFragment.updateChatList(tempChatList);
    }


    //语义理解失败
    @Override
    public void updateNoResult(RawMessage errorResult) {
        Logger.d("updateNoResult", TextUtils.isEmpty(message) + " " + isRecording);

        // Recording stops before parsing, so the UI resets even if the error JSON cannot be read.
        stopRecording(0);
        List<ChatEntity> tempChatList = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(errorResult.msgData);
            int code = result.optInt("code");
            String text = result.optString("text");
            if (!isAlreadyTts) {
                AIUIHelper.startTTS(text);
                isAlreadyTts = true;
            }
            ChatEntity chatEntity = new ChatEntity();
            chatEntity.setFromUser(false);
            chatEntity.setState(6);
            // The error text is shown as a plain reply and spoken if nothing was spoken yet for
            // this question.
            chatEntity.setContent(text);
            tempChatList.add(chatEntity);
            // Code 5 also adds a state -1 entry and tells ChatFragment there was no result.
            if (code == 5) {
                ChatEntity chatEntity1 = new ChatEntity();
                chatEntity1.setState(-1);
                mChatFragment.noResult();
                tempChatList.add(chatEntity1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mChatFragment.updateChatList(tempChatList);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onBackPressed() {
        // Back on the chat page stops recording and finishes the activity; on the other page the
        // task moves to the background after 200 ms instead.
        if (mCurrentFragment == mChatFragment) {
            onChatClose(null);
        } else if (mCurrentFragment == mHomeFragment) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moveTaskToBack(true);
                }
            }, 200);
        }
    }


    private void closeKeyboard(View view) {
        // Hides the keyboard using the given view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here and return true, adjusting the music stream with the
        // system volume UI; other keys go to the default handling.
        boolean ret = true;

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:

                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;

        }

        return ret;
    }

    @Override
    public void quitView(String data) {
        // An empty response is ignored; code 200 opens LoginActivity with "quit" set to true and
        // closes this screen.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                int code = object.optInt("code");
                if (200 == code) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("quit", true);
                    startActivity(intent);
                    finish();
                } else {
                    String message = object.optString("message");
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showShort(message);
                    } else {
                        ToastUtils.showShort("退出失败");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String msg) {
        // Errors show the given text, or the same logout-failed fallback when it is empty.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(msg);
        } else {
            ToastUtils.showShort("退出失败");
        }
    }

    @Override
    public void setPresenter(CenterContract.CenterBasePresenter presenter) {
        // mPresenter is assigned only here; the quit button calls it.
        mPresenter = presenter;
    }
}
