/*
 * Drives one call through two stages held in fields: before acceptance only an invitation exists,
 * after it mJoined is set and an RTM channel is held. isMine filters the events, matching an
 * invitation by its content against this screen's channel, so events for other calls are ignored.
 * Each way out (hang-up, back, refusal, cancel, failure, the peer leaving) goes through hangUp or
 * endWithToast, and both finish the screen. onDestroy leaves the channel once more in case neither
 * ran.
 */
package cn.edu.zalvedor.axx.openduo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.app.SocialApplication;

import java.util.List;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmMessage;

/**
 * The call screen. Extras: "key-calling-channel" the channel of the call, "key-calling-peer" the
 * other side, "key-calling-role" ROLE_CALLER (0) or ROLE_CALLEE (1). The caller invites the peer
 * at once and may cancel; the callee (its invitation kept by the application) accepts or refuses.
 * Once the invitation is accepted both sides join the channel (of the call client); hanging up
 * leaves it, and the other side's leaving ends the call.
 */
public class CallRtmActivity extends BaseCallActivity implements View.OnClickListener, RtmChannelListener {

    private String mChannel;
    private String mPeer;
    private int mRole;
    /**
     * Set only for the caller, in onCreate; its content is the channel name that isMine compares.
     */
    private LocalInvitation mLocalInvitation;
    /**
     * Set only for the callee, from the application's global holder; if it is null, accept does
     * nothing and hang-up only finishes.
     */
    private RemoteInvitation mRemoteInvitation;
    private RtmChannel mRtmChannel;
    /**
     * True from the first joinChannel until leaveChannel; it is set before the join result
     * arrives, so a failed join still counts as joined until endWithToast leaves.
     */
    private boolean mJoined;

    private TextView mStateText;
    private View mAcceptBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        mChannel = getIntent().getStringExtra(KEY_CALLING_CHANNEL);
        mPeer = getIntent().getStringExtra(KEY_CALLING_PEER);
        // Defaults to callee when the extra is missing, so a bare start shows the accept button
        // and waits.
        mRole = getIntent().getIntExtra(KEY_CALLING_ROLE, ROLE_CALLEE);

        ((TextView) findViewById(R.id.call_peer_tv)).setText(mPeer);
        mStateText = (TextView) findViewById(R.id.call_state_tv);
        mAcceptBtn = findViewById(R.id.accept_call_btn);
        mAcceptBtn.setOnClickListener(this);
        findViewById(R.id.hang_up_btn).setOnClickListener(this);

        if (mRole == ROLE_CALLER) {
            mAcceptBtn.setVisibility(View.GONE);
            mStateText.setText(R.string.im_call_calling);
            RtmCallManager callManager = callManager();
            mLocalInvitation = callManager.createLocalInvitation(mPeer);
            mLocalInvitation.setContent(mChannel);
            // Sent with a null callback; the outcome comes back through the accepted, refused or
            // failure events.
            callManager.sendLocalInvitation(mLocalInvitation, null);
        } else {
            mAcceptBtn.setVisibility(View.VISIBLE);
            mStateText.setText(R.string.im_call_incoming);
            mRemoteInvitation = SocialApplication.getInstance().global().getRemoteInvitation();
        }
    }

    private RtmCallManager callManager() {
        return SocialApplication.getInstance().rtmClient().getRtmCallManager();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accept_call_btn) {
            if (mRemoteInvitation != null) {
                // Disabled at once so a second tap cannot send a second accept while the answer is
                // pending.
                mAcceptBtn.setEnabled(false);
                callManager().acceptRemoteInvitation(mRemoteInvitation, null);
            }
        } else if (id == R.id.hang_up_btn) {
            hangUp();
        }
    }

    /**
     * Undoes whatever the current stage holds: the channel if joined, otherwise the caller's
     * invitation is cancelled or the callee's refused. The screen finishes in every case.
     */
    private void hangUp() {
        if (mJoined) {
            leaveChannel();
        } else if (mRole == ROLE_CALLER) {
            if (mLocalInvitation != null) {
                callManager().cancelLocalInvitation(mLocalInvitation, null);
            }
        } else if (mRemoteInvitation != null) {
            callManager().refuseRemoteInvitation(mRemoteInvitation, null);
        }
        finish();
    }

    /**
     * The mJoined guard means the accepted events, or a repeat of one, join at most once.
     */
    private void joinChannel() {
        if (mJoined) {
            return;
        }
        mJoined = true;
        mAcceptBtn.setVisibility(View.GONE);
        mRtmChannel = SocialApplication.getInstance().rtmClient().createChannel(mChannel, this);
        // The result callback may not run on the UI thread, so the text update is posted to it; a
        // failure ends the call with a toast.
        mRtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStateText.setText(R.string.im_call_talking);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                endWithToast(R.string.im_call_failed);
            }
        });
    }

    /**
     * Does nothing unless joined, so hangUp, endWithToast and onDestroy may each call it; mJoined
     * is cleared first, then the channel is left, released and dropped.
     */
    private void leaveChannel() {
        if (mJoined) {
            mJoined = false;
            mRtmChannel.leave(null);
            mRtmChannel.release();
            mRtmChannel = null;
        }
    }

    private boolean isMine(LocalInvitation invitation) {
        // Example: with mChannel "room1", an invitation whose content is "room1" matches, and a
        // null invitation or other content does not.
        return invitation != null && TextUtils.equals(invitation.getContent(), mChannel);
    }

    private boolean isMine(RemoteInvitation invitation) {
        return invitation != null && TextUtils.equals(invitation.getContent(), mChannel);
    }

    /**
     * Posts everything to the UI thread whatever thread calls it, leaving the channel before the
     * toast and finish.
     */
    private void endWithToast(final int msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leaveChannel();
                Toast.makeText(CallRtmActivity.this, msg, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
        // Posted to the UI thread because joinChannel changes views and mJoined.
        if (isMine(localInvitation)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    joinChannel();
                }
            });
        }
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
        if (isMine(localInvitation)) {
            endWithToast(R.string.im_call_refused);
        }
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        if (isMine(localInvitation)) {
            endWithToast(R.string.im_call_failed);
        }
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        if (isMine(remoteInvitation)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    joinChannel();
                }
            });
        }
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        if (isMine(remoteInvitation)) {
            endWithToast(R.string.im_call_canceled);
        }
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        if (isMine(remoteInvitation)) {
            endWithToast(R.string.im_call_failed);
        }
    }

    /**
     * The other side left the channel: the call is over.
     */
    @Override
    public void onMemberLeft(RtmChannelMember rtmChannelMember) {
        // Only the peer's leaving ends the call, and only once joined; other members leaving are
        // ignored.
        if (mJoined && TextUtils.equals(rtmChannelMember.getUserId(), mPeer)) {
            endWithToast(R.string.im_call_ended);
        }
    }

    @Override
    public void onMemberJoined(RtmChannelMember rtmChannelMember) {
    }

    @Override
    public void onMemberCountUpdated(int memberCount) {
    }

    @Override
    public void onAttributesUpdated(List<RtmChannelAttribute> list) {
    }

    @Override
    public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
    }

    @Override
    public void onBackPressed() {
        // Back hangs up rather than just closing, so the peer gets a cancel, refuse or leave.
        hangUp();
    }

    @Override
    protected void onDestroy() {
        // Leaves the channel if the screen goes away without hangUp; an unanswered invitation is
        // not cancelled here.
        leaveChannel();
        super.onDestroy();
    }
}
