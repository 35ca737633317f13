package com.lanletix.qianxun.chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Close helpers for the DAOs' finally blocks: both accept null and already closed objects.
 */
public abstract class BaseDao {

    protected void closeDB(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    protected void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
