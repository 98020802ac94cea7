/*
 * Bound Android service that, once created, registers itself with the application object as an
 * event listener and then answers most incoming events by showing a short toast. It implements
 * three callback types: the app's IEventListener for engine, peer-status and invitation events,
 * the RTM channel listener for attributes, messages and membership, and a Void ResultCallback for
 * a completed operation. Binding gives clients a bare binder with no methods of its own.
 */
package cn.edu.zalvedor.axx.openduo.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.openduo.EngineEventListener;
import cn.edu.zalvedor.axx.openduo.IEventListener;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.util.List;
import java.util.Map;

public class CheckCallingService extends Service implements  IEventListener ,RtmChannelListener , ResultCallback<Void> {

    private RtcEngine mRtcEngine;
    public   RtmCallManager rtmCallManager;
    private RtmClient mRtmClient;
    private EngineEventListener mEventListener;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind creates a new MyBinder; since it adds nothing to Binder, clients can hold the
        // connection but call nothing through it.
        return new MyBinder();
    }



    /**
     * Empty Binder subclass with no reference back to the service.
     */
    public class  MyBinder extends Binder {

    }





    /**
     * The RtmChannelListener callbacks, through onMemberCountUpdated, each show the same toast,
     * except onMemberLeft, which does nothing.
     */
    @Override
    public void onAttributesUpdated(List<RtmChannelAttribute> list) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMemberJoined(RtmChannelMember rtmChannelMember) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMemberLeft(RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onMemberCountUpdated(int memberCount) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    /**
     * ResultCallback<Void> completion; success and failure both show the same toast text.
     */
    @Override
    public void onSuccess(Void aVoid) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    /**
     * The callbacks from here through onRemoteInvitationFailure belong to IEventListener, under
     * which onCreate registers this service. This one ignores its arguments.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    /**
     * The raw status and reason codes are not read; only the toast is shown.
     */
    @Override
    public void onConnectionStateChanged(int status, int reason) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    /**
     * Local invitations are those this side sends and remote ones are those it receives. Every
     * handler from here on only shows a toast.
     */
    @Override
    public void onLocalInvitationReceived(LocalInvitation localInvitation) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        Toast.makeText(CheckCallingService.this,"asdasdad",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((SocialApplication)getApplicationContext()).registerEventListener(this);
        Toast.makeText(CheckCallingService.this,"asdaseeedad",Toast.LENGTH_SHORT).show();

    }
}
