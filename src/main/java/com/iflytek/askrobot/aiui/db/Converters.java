/*
 * Room type converters that store both message enums as their ordinals in integer columns and read
 * them back by indexing values().
 */
package com.iflytek.askrobot.aiui.db;

import android.arch.persistence.room.TypeConverter;

import com.iflytek.askrobot.aiui.model.RawMessage;

/**
 * Stores the message enums as their ordinal in integer columns.
 */
public class Converters {

    @TypeConverter
    public int fromTypeConvert(RawMessage.FromType fromType) {
        return fromType.ordinal();
    }

    @TypeConverter
    public RawMessage.FromType fromTypeConvert(int value) {
        // Reordering the enum constants changes which constant a stored row maps to. A value
        // outside values() throws ArrayIndexOutOfBoundsException.
        return RawMessage.FromType.values()[value];
    }

    @TypeConverter
    public int msgTypeConvert(RawMessage.MsgType msgType) {
        return msgType.ordinal();
    }

    @TypeConverter
    public RawMessage.MsgType msgTypeConvert(int value) {
        return RawMessage.MsgType.values()[value];
    }
}
