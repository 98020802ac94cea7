// Stand-in for the Hyphenate (Easemob) IM SDK: listener of a call's state.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
    enum CallState { CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED }

    enum CallError { ERROR_NONE, ERROR_UNAVAILABLE, ERROR_NORESPONSE, ERROR_BUSY, ERROR_TRANSPORT }

    void onCallStateChanged(CallState callState, CallError error);
}
