// Stand-in for the Hyphenate (Easemob) IM SDK: a text message (only text and command messages are kept).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum ChatType { Chat, GroupChat, ChatRoom }

    public enum Type { TXT, CMD }

    public enum Direct { SEND, RECEIVE }

    private final String msgId = UUID.randomUUID().toString();
    private final Type type;
    private final String text;
    private String from;
    private String to;
    private ChatType chatType = ChatType.Chat;
    private Direct direct = Direct.SEND;
    private long msgTime = System.currentTimeMillis();
    private boolean unread;
    private EMCallBack statusCallback;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    EMMessage(Type type, String text, String to) {
        this.type = type;
        this.text = text;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        if (content == null || content.isEmpty() || to == null) return null;
        EMMessage m = new EMMessage(Type.TXT, content, to);
        m.from = EMClient.getInstance().getCurrentUser();
        return m;
    }

    EMMessage receivedCopy() {
        EMMessage m = new EMMessage(type, text, to);
        m.from = from;
        m.chatType = chatType;
        m.direct = Direct.RECEIVE;
        m.msgTime = msgTime;
        m.unread = true;
        m.attributes.putAll(attributes);
        return m;
    }

    public String getMsgId() { return msgId; }
    public Type getType() { return type; }
    /**
     * A new body is built on each call and CMD messages give null, whereas the SDK keeps one body
     * per message and gives an EMCmdMessageBody for command messages.
     */
    public EMMessageBody getBody() { return type == Type.TXT ? new EMTextMessageBody(text) : null; }

    /** Called back when the message has been sent, or failed. */
    public void setMessageStatusCallback(EMCallBack callback) { statusCallback = callback; }

    EMCallBack statusCallback() { return statusCallback; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public ChatType getChatType() { return chatType; }
    public void setChatType(ChatType chatType) { this.chatType = chatType; }
    public Direct direct() { return direct; }
    public long getMsgTime() { return msgTime; }
    public boolean isUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }

    public void setAttribute(String key, String value) { attributes.put(key, value); }

    public String getStringAttribute(String key, String dflt) {
        Object v = attributes.get(key);
        return v == null ? dflt : v.toString();
    }

    /** The conversation this message belongs to: the group, or the other party. */
    public String conversationId() {
        if (chatType != ChatType.Chat) return to;
        return direct == Direct.SEND ? to : from;
    }
}
