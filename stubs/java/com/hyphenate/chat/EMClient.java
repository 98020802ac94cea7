// Stand-in for the Hyphenate (Easemob) IM SDK: the client. It logs in to the in-process IM server
// (EMServer: a user name and a non-empty password), keeps the session state and its listeners, and calls
// them back on the main looper. getInstance() is the app's client; new EMClient() is another device.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMClientListener;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    /**
     * Nothing in this class calls these listeners, while the SDK calls onMigrate2x after migrating
     * its data.
     */
    private final List<EMClientListener> clientListeners = new CopyOnWriteArrayList<EMClientListener>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMCallManager callManager = new EMCallManager(this);
    private EMOptions options;
    private volatile String currentUser;
    private volatile boolean connected;

    public EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public void init(android.content.Context context, EMOptions options) {
        // The context is ignored and the options are only stored; nothing else in this class reads
        // them.
        this.options = options;
    }

    public void addClientListener(EMClientListener l) {
        if (l != null && !clientListeners.contains(l)) clientListeners.add(l);
    }

    public void removeClientListener(EMClientListener l) {
        clientListeners.remove(l);
    }

    public void addConnectionListener(EMConnectionListener l) {
        if (l != null && !connectionListeners.contains(l)) connectionListeners.add(l);
    }

    public void removeConnectionListener(EMConnectionListener l) {
        connectionListeners.remove(l);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public synchronized void login(String user, String password, EMCallBack callBack) {
        if (user == null || user.trim().isEmpty()) {
            post(callBack, EMError.INVALID_USER_NAME, "invalid user name");
        } else if (password == null || password.isEmpty()) {
            post(callBack, EMError.INVALID_PASSWORD, "invalid password");
        } else if (currentUser != null) {
            post(callBack, EMError.USER_ALREADY_LOGIN, "already logged in as " + currentUser);
        } else {
            currentUser = user;
            connected = true;
            EMServer.login(user, this);
            main().post(new Runnable() {
                @Override
                public void run() {
                    for (EMConnectionListener l : connectionListeners) l.onConnected();
                }
            });
            post(callBack, EMError.EM_NO_ERROR, null);
        }
    }

    public synchronized void logout(boolean unbindToken, EMCallBack callBack) {
        EMServer.logout(currentUser, this);
        currentUser = null;
        connected = false;
        post(callBack, EMError.EM_NO_ERROR, null);
    }

    public int logout(boolean unbindToken) {
        logout(unbindToken, null);
        return EMError.EM_NO_ERROR;
    }

    /** Ends the session from the server's side, e.g. a login on another device. */
    public void disconnect(final int error) {
        synchronized (this) {
            if (!connected) return;
            connected = false;
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener l : connectionListeners) l.onDisconnected(error);
            }
        });
    }

    Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Callbacks are posted to the main looper here, whereas the SDK runs EMCallBack methods on its
     * own worker threads.
     */
    void post(final EMCallBack cb, final int code, final String error) {
        if (cb == null) return;
        main().post(new Runnable() {
            @Override
            public void run() {
                if (code == EMError.EM_NO_ERROR) cb.onSuccess();
                else cb.onError(code, error);
            }
        });
    }
}
