/*
 * Sets up the call screen, hands two new surfaces to the call manager and registers a state
 * listener, and only after that starts an outgoing call, so the listener sees its first state
 * changes. For an incoming call the screen waits until the answer button calls answerCall(). The
 * listener updates the status text and closes the screen on DISCONNECTED, which also covers the
 * other side hanging up; the hang-up button and back call endCall() first, and onDestroy removes
 * the listener.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.media.EMCallSurfaceView;
import com.iflytek.practicemanage.R;

/**
 * 环信视频通话。extra username 为对方账号；isComingCall 为 false 时向对方发起通话，为 true 时等待接听。
 * 通话结束时关闭页面。
 */
public class VideoCallActivity extends Activity implements View.OnClickListener {

    private TextView mStateTextView;
    private Button mAnswerButton;
    private boolean isComingCall;

    private final EMCallStateChangeListener mCallStateListener = new EMCallStateChangeListener() {
        @Override
        public void onCallStateChanged(final CallState callState, CallError error) {
            // runOnUiThread runs the update at once on the main thread or posts it there
            // otherwise, so the views are only touched from the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (callState) {
                        case CONNECTING:
                            mStateTextView.setText("正在连接对方...");
                            break;
                        case CONNECTED:
                            // The same CONNECTED state reads differently for the callee, who still
                            // has to answer, and for the caller, who waits.
                            mStateTextView.setText(isComingCall ? "对方邀请您视频通话" : "等待对方接听...");
                            break;
                        case ACCEPTED:
                            mStateTextView.setText("通话中");
                            mAnswerButton.setVisibility(View.GONE);
                            break;
                        case DISCONNECTED:
                            mStateTextView.setText("通话已结束");
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call);
        String username = getIntent().getStringExtra("username");
        // A missing extra defaults to false, which makes this screen place an outgoing call.
        isComingCall = getIntent().getBooleanExtra("isComingCall", false);

        ((TextView) findViewById(R.id.call_nick)).setText(username);
        mStateTextView = (TextView) findViewById(R.id.call_state);
        mAnswerButton = (Button) findViewById(R.id.btn_answer_call);
        mAnswerButton.setVisibility(isComingCall ? View.VISIBLE : View.GONE);
        mAnswerButton.setOnClickListener(this);
        findViewById(R.id.btn_hangup_call).setOnClickListener(this);

        EMCallSurfaceView localSurface = new EMCallSurfaceView(this);
        EMCallSurfaceView oppositeSurface = new EMCallSurfaceView(this);
        ((FrameLayout) findViewById(R.id.local_surface_container)).addView(localSurface);
        ((FrameLayout) findViewById(R.id.opposite_surface_container)).addView(oppositeSurface);
        EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);
        EMClient.getInstance().callManager().addCallStateChangeListener(mCallStateListener);

        if (!isComingCall) {
            try {
                mStateTextView.setText("正在呼叫...");
                EMClient.getInstance().callManager().makeVideoCall(username);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "呼叫失败", Toast.LENGTH_SHORT).show();
                // If makeVideoCall throws, the screen closes right away instead of waiting for a
                // DISCONNECTED state.
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_answer_call) {
            try {
                EMClient.getInstance().callManager().answerCall();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed answer closes the screen without calling endCall().
                finish();
            }
        } else if (v.getId() == R.id.btn_hangup_call) {
            endCall();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back ends the call before the screen closes, the same as the hang-up button.
        endCall();
        super.onBackPressed();
    }

    /**
     * Failures from endCall() are only logged, so its callers still go on to close the screen.
     */
    private void endCall() {
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is a field of this activity, so it is removed here; otherwise the call
        // manager would keep calling into a destroyed screen.
        EMClient.getInstance().callManager().removeCallStateChangeListener(mCallStateListener);
        super.onDestroy();
    }
}
