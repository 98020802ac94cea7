/*
 * Implements MessageDao over a RoomDatabase with prepared statements. The insert and update
 * adapters bind a RawMessage's six columns, turning the two enum fields into integers through
 * Converters and binding NULL for absent strings and blob. Each write runs in a transaction that
 * commits only if the statement did not throw. getAllMessage walks a cursor over every row and
 * rebuilds each RawMessage, converting the integers back to enums.
 */
package com.iflytek.askrobot.aiui.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.iflytek.askrobot.aiui.model.RawMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageDao_Impl implements MessageDao {
  private final RoomDatabase __db;

  /**
   * One Converters instance serves both adapters and the reader, keeping the enum mapping the same
   * in both directions.
   */
  private final Converters __converters = new Converters();

  private final EntityInsertionAdapter __insertionAdapterOfRawMessage;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRawMessage;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRawMessage = new EntityInsertionAdapter<RawMessage>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a duplicate timestamp raises a constraint error and the surrounding
        // transaction rolls back.
        return "INSERT OR ABORT INTO `RawMessage`(`timestamp`,`fromType`,`msgType`,`cacheContent`,`msgData`,`msgBuf`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RawMessage value) {
        stmt.bindLong(1, value.timestamp);
        // The enum columns are always bound as integers from the converter; this path never writes
        // NULL into them.
        stmt.bindLong(2, __converters.fromTypeConvert(value.fromType));
        stmt.bindLong(3, __converters.msgTypeConvert(value.msgType));
        if (value.cacheContent == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.cacheContent);
        }
        if (value.msgData == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.msgData);
        }
        if (value.msgBuf == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.msgBuf);
        }
      }
    };
    // Updates a row matched by timestamp; placeholder 7 is the WHERE value.
    this.__updateAdapterOfRawMessage = new EntityDeletionOrUpdateAdapter<RawMessage>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `RawMessage` SET `timestamp` = ?,`fromType` = ?,`msgType` = ?,`cacheContent` = ?,`msgData` = ?,`msgBuf` = ? WHERE `timestamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RawMessage value) {
        stmt.bindLong(1, value.timestamp);
        stmt.bindLong(2, __converters.fromTypeConvert(value.fromType));
        stmt.bindLong(3, __converters.msgTypeConvert(value.msgType));
        if (value.cacheContent == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.cacheContent);
        }
        if (value.msgData == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.msgData);
        }
        if (value.msgBuf == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.msgBuf);
        }
        // Because SET and WHERE use the same timestamp, an update never moves a row's key, and a
        // message with no matching row changes nothing.
        stmt.bindLong(7, value.timestamp);
      }
    };
  }

  @Override
  public void addMessage(RawMessage msg) {
    // setTransactionSuccessful is reached only if the insert did not throw; endTransaction in
    // finally then commits, or otherwise rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRawMessage.insert(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessage(RawMessage msg) {
    __db.beginTransaction();
    try {
      // handle runs the bound UPDATE for this one message inside the transaction.
      __updateAdapterOfRawMessage.handle(msg);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RawMessage> getAllMessage() {
    final String _sql = "select * from RawMessage";
    // The statement comes from Room's pool and takes no arguments; it goes back to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws.
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfFromType = _cursor.getColumnIndexOrThrow("fromType");
      final int _cursorIndexOfMsgType = _cursor.getColumnIndexOrThrow("msgType");
      final int _cursorIndexOfCacheContent = _cursor.getColumnIndexOrThrow("cacheContent");
      final int _cursorIndexOfMsgData = _cursor.getColumnIndexOrThrow("msgData");
      final int _cursorIndexOfMsgBuf = _cursor.getColumnIndexOrThrow("msgBuf");
      // The result list is sized from the row count; with no query filter, an empty table gives an
      // empty list.
      final List<RawMessage> _result = new ArrayList<RawMessage>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final RawMessage.FromType _tmpFromType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFromType);
        _tmpFromType = __converters.fromTypeConvert(_tmp);
        final RawMessage.MsgType _tmpMsgType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMsgType);
        _tmpMsgType = __converters.msgTypeConvert(_tmp_1);
        final String _tmpCacheContent;
        _tmpCacheContent = _cursor.getString(_cursorIndexOfCacheContent);
        final String _tmpMsgData;
        _tmpMsgData = _cursor.getString(_cursorIndexOfMsgData);
        final RawMessage _item;
        // The constructor takes msgData before cacheContent, the reverse of the column order;
        // msgBuf is not a constructor argument, so it is set afterwards.
        _item = new RawMessage(_tmpFromType,_tmpMsgType,_tmpMsgData,_tmpCacheContent,_tmpTimestamp);
        _item.msgBuf = _cursor.getBlob(_cursorIndexOfMsgBuf);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when reading fails.
      _cursor.close();
      _statement.release();
    }
  }
}
