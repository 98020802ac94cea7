/*
 * Opens the module's ORMLite database as a process-wide singleton and creates the MySignBean table
 * when the database is first created. A version bump drops and recreates that table, so stored
 * attendance rows are lost on upgrade; table errors are only logged.
 */
package com.iflytek.practicemanage.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 实习模块的本地数据库（ORMLite），保存考勤记录
 */
public class MyDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "practicemanage.db";
    private static final int DATABASE_VERSION = 1;

    private static MyDatabaseHelper instance;

    private MyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads cannot build two helpers; only the first caller's context is
     * used, and contexts passed later are ignored.
     */
    public static synchronized MyDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new MyDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, MySignBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors when the table does not exist yet.
            TableUtils.dropTable(connectionSource, MySignBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
