/*
 * Stores conversation rows in the "conversion" table of a per-user roster database and maps them
 * back to ConversionBean objects. Methods obtain the database from the helper, run their
 * statement, and pass the database to closeDB in a finally block. Errors are caught and printed,
 * so callers get false or an empty list rather than an exception.
 */
package com.lanletix.qianxun.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanletix.qianxun.chat.db.RosterSQLiteOpenHelper;
import com.lanletix.qianxun.model.bean.ConversionBean;

import java.util.ArrayList;
import java.util.List;

public class ConversionDao extends BaseDao {

    private RosterSQLiteOpenHelper mDbHelper;

    /**
     * Builds a helper for the given user; the other constructor lets callers share an existing
     * helper with other DAOs.
     */
    public ConversionDao(Context context, String user) {
        mDbHelper = new RosterSQLiteOpenHelper(context, user);
    }

    public ConversionDao(RosterSQLiteOpenHelper sql) {
        mDbHelper = sql;
    }

    /**
     * Inserts or replaces a row whose id is taken from getFrom(), so a conversation is identified
     * by its from value and delete(from) matches it. SQLite's REPLACE removes any row that
     * conflicts on a unique key before inserting. Returns true unless replace reports -1 or an
     * exception is caught.
     */
    public boolean replaceConversion(ConversionBean c) {
        boolean b = false;
        SQLiteDatabase db = null;
        try {
            db = mDbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("_from", c.getFrom());
            cv.put("_to", c.getTo());
            cv.put("_last_msg", c.getLatestMessage());
            cv.put("_number", c.getNumber());
            cv.put("_time", c.getTime());
            cv.put("_type", c.getType());
            cv.put("id", c.getFrom());
            cv.put("chat_type", c.getChatType());
            cv.put("room_name", c.getRoomName());
            long insert = db.replace("conversion", null, cv);
            b = insert != -1 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return b;
    }

    public boolean isExist(String id) {
        boolean b = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
            closeCursor(cursor);
        }
        return b;
    }

    /**
     * Updates the row whose id equals c.getId() and leaves id and room_name unchanged; returns
     * true when at least one row changed, and false when none matched or the update failed.
     */
    @Deprecated
    public boolean updateConversion(ConversionBean c) {
        boolean b = false;
        SQLiteDatabase db = null;
        try {
            db = mDbHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("_from", c.getFrom());
            cv.put("_to", c.getTo());
            cv.put("_last_msg", c.getLatestMessage());
            cv.put("_number", c.getNumber());
            cv.put("_time", c.getTime());
            cv.put("_type", c.getType());
            cv.put("chat_type", c.getChatType());
            int update = db.update("conversion", cv, "id=?", new String[]{c.getId()});
            b = update != 0 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return b;

    }

    /**
     * Orders newest first by the stored _time value; since _time is read back as a string, the
     * order follows SQLite's comparison of whatever was stored. Returns an empty list when the
     * table is empty or any step throws.
     */
    public List<ConversionBean> queryConversion() {
        List<ConversionBean> l = new ArrayList<ConversionBean>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDbHelper.getReadableDatabase();
            cursor = db.query("conversion", null, null, null, null, null, "_time DESC");
            l = getConversionsFromCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("TAG", "queryConversion " + e.getMessage());
        } finally {
            closeDB(db);
            closeCursor(cursor);
        }
        return l;
    }

    /**
     * Synchronized on this DAO, so deletions through one instance run one at a time. The argument
     * is matched against id, which replaceConversion fills with the from value. Returns true when
     * at least one row was removed.
     */
    public synchronized boolean delete(String from) {
        boolean b = false;
        SQLiteDatabase db = null;
        try {
            db = mDbHelper.getWritableDatabase();
            String whereClause = "id=?";
            String[] whereArgs = {from};
            int delete = db.delete("conversion", whereClause, whereArgs);
            b = delete != 0 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return b;
    }


    /**
     * Reads every column by name; if a column is missing, getColumnIndex yields -1 and the read
     * throws, which queryConversion turns into an empty list.
     */
    private List<ConversionBean> getConversionsFromCursor(Cursor cursor) {
        List<ConversionBean> l = new ArrayList<ConversionBean>();
        while (cursor.moveToNext()) {
            ConversionBean c = new ConversionBean();
            int type = cursor.getInt(cursor.getColumnIndex("_type"));
            c.setType(type);
            String time = cursor.getString(cursor.getColumnIndex("_time"));
            c.setTime(time);
            String from = cursor.getString(cursor.getColumnIndex("_from"));
            c.setFrom(from);
            String to = cursor.getString(cursor.getColumnIndex("_to"));
            c.setTo(to);
            String msg = cursor.getString(cursor.getColumnIndex("_last_msg"));
            c.setLatestMessage(msg);
            int number = cursor.getInt(cursor.getColumnIndex("_number"));
            c.setNumber(number);
            String id = cursor.getString(cursor.getColumnIndex("id"));
            c.setId(id);
            String chat_type = cursor.getString(cursor.getColumnIndex("chat_type"));
            c.setChatType(chat_type);
            String r_name = cursor.getString(cursor.getColumnIndex("room_name"));
            c.setRoomName(r_name);
            l.add(c);
        }
        return l;
    }

}
