package com.iflytek.askrobot.aiui.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One message of the conversation with the assistant, kept in the Room table RawMessage: who sent
 * it, what kind it is, its data (the question's text, or the JSON of the assistant's result) and
 * its time, which is also its key.
 */
@Entity
public class RawMessage {

    public enum FromType {
        USER,
        AIUI
    }

    public enum MsgType {
        TEXT,
        VOICE
    }

    @PrimaryKey
    public long timestamp;

    public FromType fromType;

    public MsgType msgType;

    public String cacheContent;

    public String msgData;

    public byte[] msgBuf;

    public RawMessage(FromType fromType, MsgType msgType, String msgData, String cacheContent, long timestamp) {
        this.fromType = fromType;
        this.msgType = msgType;
        this.msgData = msgData;
        this.cacheContent = cacheContent;
        this.timestamp = timestamp;
    }
}
