// Stand-in for the Agora RTM SDK: the client. Clients logged in in this process see each other
// as online peers; callbacks run on the main looper.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * There is no subscribePeersOnlineStatus or renewToken here, so onPeersOnlineStatusChanged and
 * onTokenExpired are never called, unlike the SDK.
 */
public class RtmClient {
    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    public static final int CONNECTION_CHANGE_REASON_LOGIN_SUCCESS = 2;
    public static final int CONNECTION_CHANGE_REASON_LOGOUT = 5;
    public static final int LOGIN_ERR_INVALID_ARGUMENT = 3;
    public static final int LOGIN_ERR_ALREADY_LOGIN = 8;
    public static final int LOGOUT_ERR_USER_NOT_LOGGED_IN = 102;
    public static final int QUERY_PEERS_ONLINE_ERR_USER_NOT_LOGGED_IN = 102;
    public static final int PEER_ONLINE_STATE_ONLINE = 0;
    public static final int PEER_ONLINE_STATE_OFFLINE = 2;

    private static final Map<String, RtmClient> ONLINE = new ConcurrentHashMap<String, RtmClient>();

    private final String appId;
    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    private volatile String userId;

    private RtmClient(String appId, RtmClientListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId");
        return new RtmClient(appId, listener);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    String userId() {
        return userId;
    }

    static RtmClient online(String userId) {
        return userId == null ? null : ONLINE.get(userId);
    }

    /**
     * The token argument is never checked here, while the SDK verifies it when the project uses
     * tokens.
     */
    public void login(String token, String userId, ResultCallback<Void> cb) {
        if (userId == null || userId.trim().isEmpty()) {
            fail(cb, LOGIN_ERR_INVALID_ARGUMENT, "invalid user id");
            return;
        }
        synchronized (this) {
            if (this.userId != null) {
                fail(cb, LOGIN_ERR_ALREADY_LOGIN, "already logged in");
                return;
            }
            this.userId = userId;
        }
        ONLINE.put(userId, this);
        stateChanged(CONNECTION_STATE_CONNECTED, CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
        succeed(cb, null);
    }

    public void logout(ResultCallback<Void> cb) {
        String was;
        synchronized (this) {
            was = userId;
            userId = null;
        }
        if (was == null) {
            fail(cb, LOGOUT_ERR_USER_NOT_LOGGED_IN, "not logged in");
            return;
        }
        ONLINE.remove(was, this);
        stateChanged(CONNECTION_STATE_DISCONNECTED, CONNECTION_CHANGE_REASON_LOGOUT);
        succeed(cb, null);
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> cb) {
        if (userId == null) {
            fail(cb, QUERY_PEERS_ONLINE_ERR_USER_NOT_LOGGED_IN, "not logged in");
            return;
        }
        Map<String, Boolean> status = new HashMap<String, Boolean>();
        for (String p : peerIds) status.put(p, ONLINE.containsKey(p));
        succeed(cb, status);
    }

    public void sendMessageToPeer(final String peerId, final RtmMessage message, ResultCallback<Void> cb) {
        final RtmClient peer = online(peerId);
        if (userId == null || peer == null) {
            fail(cb, userId == null ? 102 : 3, userId == null ? "not logged in" : "peer offline");
            return;
        }
        final String from = userId;
        succeed(cb, null);
        post(new Runnable() {
            @Override
            public void run() {
                if (peer.listener != null) peer.listener.onMessageReceived(message, from);
            }
        });
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        return new RtmChannel(this, channelId, channelListener);
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    public void release() {
        logout(null);
    }

    private void stateChanged(final int state, final int reason) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onConnectionStateChanged(state, reason);
            }
        });
    }

    /**
     * Every callback is posted to the main looper here, while the SDK calls its listeners on its
     * own worker thread, so UI work done directly in a callback behaves differently against the
     * SDK.
     */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> void succeed(final ResultCallback<T> cb, final T value) {
        if (cb == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(value);
            }
        });
    }

    static void fail(final ResultCallback<?> cb, final int code, final String description) {
        if (cb == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                cb.onFailure(new ErrorInfo(code, description));
            }
        });
    }
}
