/*
 * Room database with the single RawMessage table at schema version 1, using Converters for the
 * enum fields and handing out MessageDao.
 */
package com.iflytek.askrobot.aiui.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

import com.iflytek.askrobot.aiui.model.RawMessage;

@TypeConverters({Converters.class})
@Database(entities = {RawMessage.class},version = 1,exportSchema = false)
public abstract class MessageDB extends RoomDatabase {

    public abstract MessageDao messageDao();
}
