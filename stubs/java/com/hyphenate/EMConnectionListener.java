// Stand-in for the Hyphenate (Easemob) IM SDK: connection to the IM server.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
