/*
 * Room DAO for RawMessage: insert, update matched by primary key, and load all rows.
 */
package com.iflytek.askrobot.aiui.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.iflytek.askrobot.aiui.model.RawMessage;

import java.util.List;

@Dao
public interface MessageDao {

    /**
     * The default conflict strategy aborts, so inserting an existing timestamp throws.
     */
    @Insert
    void addMessage(RawMessage msg);

    @Update
    void updateMessage(RawMessage msg);

    @Query("select * from RawMessage")
    List<RawMessage> getAllMessage();
}
