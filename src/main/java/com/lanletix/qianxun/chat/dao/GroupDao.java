/*
 * Reads and writes contact groups in the "_group_table" of a per-user roster database, one row per
 * group name and owning user, plus a time value. Inserts report whether SQLite accepted the rows.
 * Queries filter by user and return only each group's name and id. Failures are caught and
 * printed, so callers get false or an empty list.
 */
package com.lanletix.qianxun.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanletix.qianxun.chat.db.RosterSQLiteOpenHelper;
import com.lanletix.qianxun.model.bean.ContactsGroupBean;

import java.util.ArrayList;
import java.util.List;

public class GroupDao extends BaseDao {

    private Context context;
    private RosterSQLiteOpenHelper mDbHelper;

    public GroupDao(Context context, String user) {
        mDbHelper = new RosterSQLiteOpenHelper(context, user);
    }

    public GroupDao(RosterSQLiteOpenHelper sql) {
        mDbHelper = sql;
    }

    /**
     * Returns true unless insert returns -1 or an exception is caught.
     */
    public boolean insertGroup(ContactsGroupBean c) {
        boolean b = false;
        SQLiteDatabase db = null;
        try {
            db = mDbHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("_group_name", c.getGroupName());
            cv.put("_user", c.getUser());
            cv.put("time", c.getTime());
            long insert = db.insert("_group_table", null, cv);
            b = insert != -1 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return b;
    }

    /**
     * 批量插入 组数据，实现事物
     */
    public boolean insertGroups(List<ContactsGroupBean> l) {
        // Starts false, so an empty list returns false and commits nothing. Inserts stop at the
        // first -1, and the transaction is marked successful only when the last attempted insert
        // worked, so one failure rolls back the rows already inserted: with three groups and the
        // second rejected, none is kept.
        boolean b = false;
        SQLiteDatabase db = null;
        try {
            db = mDbHelper.getWritableDatabase();
            db.beginTransaction();
            for (int i = 0; i < l.size(); i++) {
                ContactsGroupBean c = l.get(i);
                ContentValues cv = new ContentValues();
                cv.put("_group_name", c.getGroupName());
                cv.put("_user", c.getUser());
                cv.put("time", c.getTime());
                long insert = db.insert("_group_table", null, cv);
                b = insert != -1 ? true : false;
                if (!b) {
                    break;
                }
            }
            if (b) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return b;
    }

    /**
     * Matches _user exactly; the returned beans carry name and id only, not user or time.
     */
    public List<ContactsGroupBean> queryGroups(String user) {
        List<ContactsGroupBean> l = new ArrayList<ContactsGroupBean>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDbHelper.getReadableDatabase();
            String selection = "_user" + "=?";
            String[] selections = {user};
            cursor = db.query("_group_table", null, selection, selections, null, null, null);
            l = getGroupsFromCursor(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
            closeCursor(cursor);
        }
        return l;
    }

    /**
     * Removes rows matching both name and user; returns true when at least one row was removed.
     */
    private boolean deleteGroup(String name, String user) {
        boolean b = false;
        SQLiteDatabase db = null;
        try {
            db = mDbHelper.getReadableDatabase();
            int delete = db.delete("_group_table", "_group_name" + "=? and " + "_user" + "=?", new String[]{name, user});
            b = delete != 0 ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
        }
        return b;
    }


    /**
     * A missing column makes getColumnIndex return -1 and the read throw, which queryGroups turns
     * into an empty list.
     */
    private List<ContactsGroupBean> getGroupsFromCursor(Cursor cursor) {
        List<ContactsGroupBean> l = new ArrayList<ContactsGroupBean>();
        while (cursor.moveToNext()) {
            ContactsGroupBean c = new ContactsGroupBean();
            String name = cursor.getString(cursor.getColumnIndex("_group_name"));
            c.setGroupName(name);
            int groupId = cursor.getInt(cursor.getColumnIndex("id"));
            c.setId(groupId);

            l.add(c);
        }
        return l;
    }

}
