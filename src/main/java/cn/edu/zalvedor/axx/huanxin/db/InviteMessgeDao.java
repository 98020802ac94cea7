/*
 * Reads friend invitations from a private SQLite database opened through a nested
 * SQLiteOpenHelper, which creates the table on first open at schema version 1. getMessagesList
 * maps the sender, reason and time columns of each row into an InviteMessage.
 */
package cn.edu.zalvedor.axx.huanxin.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.edu.zalvedor.axx.huanxin.domain.InviteMessage;

/**
 * The friend invitations kept on the device (table new_friends_msgs of im_invite.db).
 */
public class InviteMessgeDao {

    private static final String DB_NAME = "im_invite.db";
    private static final String TABLE_NAME = "new_friends_msgs";
    private static final String COLUMN_NAME_FROM = "username";
    private static final String COLUMN_NAME_REASON = "reason";
    private static final String COLUMN_NAME_TIME = "time";

    private final DbOpenHelper helper;

    public InviteMessgeDao(Context context) {
        // Holds the application context, so the helper does not keep a passed-in activity alive.
        helper = new DbOpenHelper(context.getApplicationContext());
    }

    /**
     * All invitations, oldest first. The list is a new, modifiable one.
     */
    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> msgs = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_NAME_FROM, COLUMN_NAME_REASON, COLUMN_NAME_TIME},
                null, null, null, null, COLUMN_NAME_TIME + " asc");
        try {
            // Columns are read by position, so this order must match the projection array: sender,
            // then reason, then time.
            while (cursor.moveToNext()) {
                InviteMessage msg = new InviteMessage();
                msg.setFrom(cursor.getString(0));
                msg.setReason(cursor.getString(1));
                msg.setTime(cursor.getLong(2));
                msgs.add(msg);
            }
        } finally {
            // Closing in finally releases the cursor even when a read throws. The database stays
            // open for the helper to reuse.
            cursor.close();
        }
        return msgs;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The autoincrement id only keys rows. The integer time column holds the millisecond
            // long and drives the ascending order of the query.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_NAME_FROM + " TEXT, " + COLUMN_NAME_REASON + " TEXT, "
                    + COLUMN_NAME_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
