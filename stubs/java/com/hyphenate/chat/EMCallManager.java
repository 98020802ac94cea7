// Stand-in for the Hyphenate (Easemob) IM SDK: the call manager. It carries a call's signalling states only
// (no media): a call needs a logged-in user; calling a user connects and waits for the other side, which
// no other device here can give, until it is ended; answering accepts the waiting call.
package com.hyphenate.chat;

import com.hyphenate.media.EMCallSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<EMCallStateChangeListener>();
    private String peer;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public void setSurfaceView(EMCallSurfaceView local, EMCallSurfaceView opposite) {
    }

    public void addCallStateChangeListener(EMCallStateChangeListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener l) {
        listeners.remove(l);
    }

    public synchronized void makeVideoCall(String username) throws Exception {
        if (!client.isLoggedInBefore()) throw new Exception("not logged in");
        if (username == null || username.isEmpty()) throw new Exception("no user to call");
        if (peer != null) throw new Exception("already in a call with " + peer);
        peer = username;
        notifyState(EMCallStateChangeListener.CallState.CONNECTING);
        notifyState(EMCallStateChangeListener.CallState.CONNECTED);
    }

    public synchronized void answerCall() throws Exception {
        if (peer == null) throw new Exception("no call to answer");
        notifyState(EMCallStateChangeListener.CallState.ACCEPTED);
    }

    public synchronized void endCall() throws Exception {
        if (peer == null) throw new Exception("no call to end");
        peer = null;
        notifyState(EMCallStateChangeListener.CallState.DISCONNECTED);
    }

    private void notifyState(final EMCallStateChangeListener.CallState state) {
        client.main().post(new Runnable() {
            @Override
            public void run() {
                for (EMCallStateChangeListener l : listeners) {
                    l.onCallStateChanged(state, EMCallStateChangeListener.CallError.ERROR_NONE);
                }
            }
        });
    }
}
