// Stand-in for the Hyphenate (Easemob) IM SDK: the logged-in user's messages, as the in-process IM server
// (EMServer) keeps them. A sent message is delivered to its user or to the group's members, whose message
// listeners hear it while they are logged in.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void removeMessageListener(EMMessageListener l) {
        listeners.remove(l);
    }

    public void sendMessage(final EMMessage message) {
        sendMessage(message, message == null ? null : message.statusCallback());
    }

    public void sendMessage(final EMMessage message, final EMCallBack callBack) {
        if (!client.isLoggedInBefore()) {
            client.post(callBack, EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        if (message == null) {
            client.post(callBack, EMError.MESSAGE_INVALID, "no message");
            return;
        }
        message.setFrom(client.getCurrentUser());
        messages().add(message);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMServer.deliver(message);
                    client.post(callBack, EMError.EM_NO_ERROR, null);
                } catch (Exception e) {
                    client.post(callBack, EMError.MESSAGE_INVALID, String.valueOf(e.getMessage()));
                }
            }
        }, "im-send").start();
    }

    /** A message the server delivered to this client's user: its listeners hear it. */
    void received(final EMMessage in) {
        client.main().post(new Runnable() {
            @Override
            public void run() {
                List<EMMessage> list = Collections.singletonList(in);
                for (EMMessageListener l : listeners) {
                    if (in.getType() == EMMessage.Type.CMD) l.onCmdMessageReceived(list);
                    else l.onMessageReceived(list);
                }
            }
        });
    }

    /** The logged-in user's messages (none when logged out). */
    private List<EMMessage> messages() {
        String user = client.getCurrentUser();
        return user == null ? new ArrayList<EMMessage>() : EMServer.store(user);
    }

    public int getUnreadMessageCount() {
        int n = 0;
        List<EMMessage> messages = messages();
        synchronized (messages) {
            for (EMMessage m : messages) if (m.isUnread() && m.getType() == EMMessage.Type.TXT) n++;
        }
        return n;
    }

    public void markAllConversationsAsRead() {
        List<EMMessage> messages = messages();
        synchronized (messages) {
            for (EMMessage m : messages) m.setUnread(false);
        }
    }

    /** The conversation with a user or a group; null when it has no message and create is false. */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean create) {
        if (!create && getMessages(id).isEmpty()) return null;
        return new EMConversation(this, id, type);
    }

    /** Messages of one conversation, oldest first. */
    List<EMMessage> getMessages(String conversationId) {
        List<EMMessage> out = new ArrayList<EMMessage>();
        List<EMMessage> messages = messages();
        synchronized (messages) {
            for (EMMessage m : messages) if (conversationId.equals(m.conversationId())) out.add(m);
        }
        return out;
    }
}
