/*
 * Fans call events out to the registered IEventListeners. One instance serves as RTC engine
 * handler, RTM client listener and RTM call listener at once. Each forwarded callback takes a
 * snapshot of the listener list under this object's lock, then calls each listener outside the
 * lock. Peer messages and token expiry are received but passed to no one. Listeners add and remove
 * themselves, as BaseCallActivity does in onCreate and onDestroy.
 */
package cn.edu.zalvedor.axx.openduo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/**
 * The one handler that SocialApplication gives to the RTM client and its call manager (an RTC
 * engine's handler too). It passes each event on to the registered IEventListeners (screens and
 * services), in registration order.
 */
public class EngineEventListener extends IRtcEngineEventHandler implements RtmClientListener, RtmCallEventListener {

    /**
     * Guarded by this object's monitor; holds each listener at most once, in the order first
     * registered.
     */
    private final List<IEventListener> mListeners = new ArrayList<>();

    /**
     * Duplicates are found with equals and ignored, so registering twice and removing once leaves
     * the listener unregistered; the check and the add run under one lock, so two threads cannot
     * both add it.
     */
    public synchronized void registerEventListener(IEventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Removes the listener if present and does nothing otherwise; an event already being handed
     * out from an earlier snapshot can still reach it once.
     */
    public synchronized void removeEventListener(IEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * A copy, so a listener may register or remove one while the event is handed out.
     */
    private synchronized List<IEventListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Callbacks run outside the lock on whatever thread the SDK uses, so a listener that
        // blocks delays the ones after it, and one that throws stops delivery to the rest.
        for (IEventListener listener : listeners()) {
            listener.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        for (IEventListener listener : listeners()) {
            listener.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        for (IEventListener listener : listeners()) {
            listener.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        for (IEventListener listener : listeners()) {
            listener.onConnectionStateChanged(state, reason);
        }
    }

    /**
     * Peer messages stop here; IEventListener has no callback for them.
     */
    @Override
    public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
    }

    /**
     * Token expiry is not passed on either, so no listener hears of it.
     */
    @Override
    public void onTokenExpired() {
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
        // The same map instance goes to each listener in turn, so a listener that changes it
        // changes what the later ones see.
        for (IEventListener listener : listeners()) {
            listener.onPeersOnlineStatusChanged(map);
        }
    }

    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
        // The name changes on the way through: the SDK's received-by-peer event reaches listeners
        // as onLocalInvitationReceived.
        for (IEventListener listener : listeners()) {
            listener.onLocalInvitationReceived(localInvitation);
        }
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
        for (IEventListener listener : listeners()) {
            listener.onLocalInvitationAccepted(localInvitation, response);
        }
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
        for (IEventListener listener : listeners()) {
            listener.onLocalInvitationRefused(localInvitation, response);
        }
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
        for (IEventListener listener : listeners()) {
            listener.onLocalInvitationCanceled(localInvitation);
        }
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        for (IEventListener listener : listeners()) {
            listener.onLocalInvitationFailure(localInvitation, errorCode);
        }
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        for (IEventListener listener : listeners()) {
            listener.onRemoteInvitationReceived(remoteInvitation);
        }
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        for (IEventListener listener : listeners()) {
            listener.onRemoteInvitationAccepted(remoteInvitation);
        }
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        for (IEventListener listener : listeners()) {
            listener.onRemoteInvitationRefused(remoteInvitation);
        }
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        for (IEventListener listener : listeners()) {
            listener.onRemoteInvitationCanceled(remoteInvitation);
        }
    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        for (IEventListener listener : listeners()) {
            listener.onRemoteInvitationFailure(remoteInvitation, errorCode);
        }
    }
}
