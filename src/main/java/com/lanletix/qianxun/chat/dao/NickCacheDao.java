/*
 * Persists jid-to-nickname pairs in the "nick_cache" table, as the database tier behind
 * XMPPNickLoader. Reads and writes open the database from NickSQLiteOpenHelper and pass it to
 * closeDB when done. Failures are printed, and callers get false, "" or null instead of an
 * exception.
 */
package com.lanletix.qianxun.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanletix.qianxun.chat.db.NickSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class NickCacheDao extends BaseDao {

    private NickSQLiteOpenHelper mDbHelper;

    public NickCacheDao(Context context) {
        mDbHelper = new NickSQLiteOpenHelper(context);
    }

    /**
     * Synchronized so pool threads write through this DAO one at a time; replace() overwrites a
     * row that conflicts on a unique key. Returns true unless replace reports -1 or an exception
     * is caught.
     */
    public synchronized boolean insertNick(String jid, String name) {
        boolean b = false;
        SQLiteDatabase db = null;
        try {
            db = mDbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("_jid", jid);
            cv.put("_nickname", name);
            long insert = db.replace("nick_cache", null, cv);
            b = insert != -1 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return b;
    }

    /**
     * Returns "" when no row matches or an error occurs; if several rows match, the last one read
     * wins.
     */
    public String queryNick(String jid) {
        String nickname = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDbHelper.getWritableDatabase();
            String selections = "_jid=?";
            String[] selectionsArgs = {jid};
            cursor = db.query("nick_cache", null, selections, selectionsArgs, null, null, null);
            while (cursor.moveToNext()) {//遍历所有结果，返回最后一条昵称
                nickname = cursor.getString(cursor.getColumnIndex("_nickname"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }

        return nickname;
    }

    /**
     * Returns null if opening or querying fails before the map exists; a later failure returns the
     * rows read so far. For duplicate jids the last row read wins.
     */
    public Map<String, String> queryNicks() {
        Map<String, String> map = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDbHelper.getWritableDatabase();
            cursor = db.query("nick_cache", null, null, null, null, null, null);
            map = new HashMap<String, String>();
            while (cursor.moveToNext()) {
                String jid = cursor.getString(cursor.getColumnIndex("_jid"));
                String name = cursor.getString(cursor.getColumnIndex("_nickname"));
                map.put(jid, name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeDB(db);
        }

        return map;
    }

}
