// Stand-in for the Hyphenate (Easemob) IM SDK: messages kept in memory for the logged-in user. A message sent
// to the logged-in user (or to a group) comes back as received, as the server would deliver it.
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
    private final List<EMMessage> messages = Collections.synchronizedList(new ArrayList<EMMessage>());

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
        messages.add(message);
        client.post(callBack, EMError.EM_NO_ERROR, null);
        boolean toMe = message.getChatType() != EMMessage.ChatType.Chat
                || client.getCurrentUser().equals(message.getTo());
        if (toMe) {
            final EMMessage in = message.receivedCopy();
            messages.add(in);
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
    }

    public int getUnreadMessageCount() {
        int n = 0;
        synchronized (messages) {
            for (EMMessage m : messages) if (m.isUnread() && m.getType() == EMMessage.Type.TXT) n++;
        }
        return n;
    }

    public void markAllConversationsAsRead() {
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
        synchronized (messages) {
            for (EMMessage m : messages) if (conversationId.equals(m.conversationId())) out.add(m);
        }
        return out;
    }

    void clear() {
        messages.clear();
    }
}
