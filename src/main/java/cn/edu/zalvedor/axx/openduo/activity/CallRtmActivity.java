package cn.edu.zalvedor.axx.openduo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.app.SocialApplication;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallManager;

/**
 * The call screen. Extras: "key-calling-channel" the channel of the call, "key-calling-peer" the
 * other side, "key-calling-role" ROLE_CALLER (0) or ROLE_CALLEE (1). The caller invites the peer
 * at once and may cancel; the callee (its invitation kept by the application) accepts or refuses.
 * Once the invitation is accepted both sides join the channel; hanging up leaves it, and so does
 * the other side's leaving.
 */
public class CallRtmActivity extends BaseCallActivity implements View.OnClickListener {

    private String mChannel;
    private String mPeer;
    private int mRole;
    private LocalInvitation mLocalInvitation;
    private RemoteInvitation mRemoteInvitation;
    private boolean mJoined;

    private TextView mStateText;
    private View mAcceptBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        mChannel = getIntent().getStringExtra(KEY_CALLING_CHANNEL);
        mPeer = getIntent().getStringExtra(KEY_CALLING_PEER);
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
                mAcceptBtn.setEnabled(false);
                callManager().acceptRemoteInvitation(mRemoteInvitation, null);
            }
        } else if (id == R.id.hang_up_btn) {
            hangUp();
        }
    }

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

    private void joinChannel() {
        if (mJoined) {
            return;
        }
        mJoined = true;
        mAcceptBtn.setVisibility(View.GONE);
        SocialApplication.getInstance().rtcEngine().joinChannel(null, mChannel, "", 0);
    }

    private void leaveChannel() {
        if (mJoined) {
            mJoined = false;
            SocialApplication.getInstance().rtcEngine().leaveChannel();
        }
    }

    private boolean isMine(LocalInvitation invitation) {
        return invitation != null && TextUtils.equals(invitation.getContent(), mChannel);
    }

    private boolean isMine(RemoteInvitation invitation) {
        return invitation != null && TextUtils.equals(invitation.getContent(), mChannel);
    }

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

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        if (TextUtils.equals(channel, mChannel)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mStateText.setText(R.string.im_call_talking);
                }
            });
        }
    }

    /**
     * The other side left the channel: the call is over.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        if (mJoined) {
            endWithToast(R.string.im_call_ended);
        }
    }

    @Override
    protected void onDestroy() {
        leaveChannel();
        super.onDestroy();
    }
}
