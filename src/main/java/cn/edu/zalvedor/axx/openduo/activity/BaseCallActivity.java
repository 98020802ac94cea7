/*
 * Subscribes the screen to the application's call events from onCreate until onDestroy, so a
 * subclass's overrides fire only while the screen exists. gotoCallingActivity puts the channel,
 * peer and role into the three extras CallRtmActivity reads. It then starts that screen and
 * finishes the current one.
 */
package cn.edu.zalvedor.axx.openduo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Map;

import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.openduo.IEventListener;

import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

/**
 * Base of the call screens: hears the call events while it exists (every callback does nothing
 * unless a screen overrides it) and opens the calling screen.
 */
public class BaseCallActivity extends AppCompatActivity implements IEventListener {

    /**
     * The extra keys are shared with CallRtmActivity through these constants, so changing one
     * string here changes both sides.
     */
    public static final String KEY_CALLING_CHANNEL = "key-calling-channel";
    public static final String KEY_CALLING_PEER = "key-calling-peer";
    public static final String KEY_CALLING_ROLE = "key-calling-role";
    /**
     * Roles: the caller sends the invitation, the callee receives it.
     */
    public static final int ROLE_CALLER = 0;
    /**
     * CallRtmActivity falls back to ROLE_CALLEE when the role extra is missing.
     */
    public static final int ROLE_CALLEE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate; a second registration of the same screen is ignored by
        // EngineEventListener.
        SocialApplication.getInstance().registerEventListener(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so later events skip the dying screen, though one already
        // dispatched from an earlier snapshot can still arrive.
        SocialApplication.getInstance().removeEventListener(this);
        super.onDestroy();
    }

    /**
     * callState should be ROLE_CALLER or ROLE_CALLEE; the current screen finishes right after
     * starting the call screen, so back does not return to it.
     */
    protected void gotoCallingActivity(String channelName, String peerId, int callState) {
        Intent intent = new Intent(this, CallRtmActivity.class);
        intent.putExtra(KEY_CALLING_CHANNEL, channelName);
        intent.putExtra(KEY_CALLING_PEER, peerId);
        intent.putExtra(KEY_CALLING_ROLE, callState);
        startActivity(intent);
        finish();
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
    }

    @Override
    public void onUserOffline(int uid, int reason) {
    }

    @Override
    public void onConnectionStateChanged(int status, int reason) {
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
    }

    @Override
    public void onLocalInvitationReceived(LocalInvitation localInvitation) {
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
    }
}
