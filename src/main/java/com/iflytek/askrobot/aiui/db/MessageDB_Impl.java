/*
 * Room implementation of MessageDB. It builds the SQLite open helper whose delegate creates, drops
 * and validates the RawMessage table and records the schema identity hash that Room compares when
 * opening. It also creates the invalidation tracker for RawMessage and lazily builds one shared
 * MessageDao_Impl.
 */
package com.iflytek.askrobot.aiui.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class MessageDB_Impl extends MessageDB {
  /**
   * Volatile for the double-checked lazy creation in messageDao.
   */
  private volatile MessageDao _messageDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches the version declared on MessageDB.
    SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // timestamp is the primary key, so two messages with the same timestamp cannot both be
        // stored; the enum columns hold integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RawMessage` (`timestamp` INTEGER NOT NULL, `fromType` INTEGER, `msgType` INTEGER, `cacheContent` TEXT, `msgData` TEXT, `msgBuf` BLOB, PRIMARY KEY(`timestamp`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the schema identity, which must equal the hash passed to RoomOpenHelper
        // below, or opening the database fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7f39e1534b8cf2e3d4a19187a468fef2\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RawMessage`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added through the database builder and is null when none were
        // added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the invalidation tracker is initialised on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Describes the expected table: in each Column the boolean is not-null, and the integer is
        // the primary-key position, 1 for timestamp and 0 for the rest.
        final HashMap<String, TableInfo.Column> _columnsRawMessage = new HashMap<String, TableInfo.Column>(6);
        _columnsRawMessage.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
        _columnsRawMessage.put("fromType", new TableInfo.Column("fromType", "INTEGER", false, 0));
        _columnsRawMessage.put("msgType", new TableInfo.Column("msgType", "INTEGER", false, 0));
        _columnsRawMessage.put("cacheContent", new TableInfo.Column("cacheContent", "TEXT", false, 0));
        _columnsRawMessage.put("msgData", new TableInfo.Column("msgData", "TEXT", false, 0));
        _columnsRawMessage.put("msgBuf", new TableInfo.Column("msgBuf", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRawMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRawMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRawMessage = new TableInfo("RawMessage", _columnsRawMessage, _foreignKeysRawMessage, _indicesRawMessage);
        final TableInfo _existingRawMessage = TableInfo.read(_db, "RawMessage");
        // Any difference between the expected and the existing table, such as a changed column
        // type, aborts opening with both schemas in the message.
        if (! _infoRawMessage.equals(_existingRawMessage)) {
          throw new IllegalStateException("Migration didn't properly handle RawMessage(com.iflytek.askrobot.aiui.model.RawMessage).\n"
                  + " Expected:\n" + _infoRawMessage + "\n"
                  + " Found:\n" + _existingRawMessage);
        }
      }
    }, "7f39e1534b8cf2e3d4a19187a468fef2");
    // An in-memory builder supplies a null name, which gives an unnamed in-memory SQLite database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // RawMessage is the only table watched for changes.
    return new InvalidationTracker(this, "RawMessage");
  }

  @Override
  public MessageDao messageDao() {
    // Double-checked lazy creation, so every caller shares one DAO instance.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }
}
