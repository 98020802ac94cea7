// Stand-in for the Hyphenate (Easemob) IM SDK: a conversation, a view of the chat manager's messages with
// one user or group.
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final EMChatManager chatManager;
    private final String id;
    private final EMConversationType type;

    EMConversation(EMChatManager chatManager, String id, EMConversationType type) {
        this.chatManager = chatManager;
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public List<EMMessage> getAllMessages() {
        return chatManager.getMessages(id);
    }

    public int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : getAllMessages()) if (m.isUnread()) n++;
        return n;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage m : getAllMessages()) m.setUnread(false);
    }
}
