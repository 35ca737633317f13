/*
 * Stores user profile rows in the _user table of the database opened through UserSQLiteOpenHelper
 * and reads them back. replaceUser writes one bean keyed by its id, and queryUser reads one row
 * back, either by id or, in the no-argument form, from the whole table. Each call opens its own
 * database handle and passes it to closeDB in a finally block. Errors are printed and become a
 * false or null result instead of being thrown.
 */
package com.lanletix.qianxun.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanletix.qianxun.chat.db.UserSQLiteOpenHelper;
import com.lanletix.qianxun.model.bean.UserBean;

public class UserDao extends BaseDao {
	private UserSQLiteOpenHelper mDbHelper;
	private Context context;

	public UserDao(Context context) {
		mDbHelper = new UserSQLiteOpenHelper(context);
	}

	/**
	 * Writes the bean as one row. replace removes any row with the same _id primary key before
	 * inserting, so a second call for the same id overwrites the first. _create_time is set to the
	 * current time on every call, so a replace resets it. Returns false when replace reports -1 or
	 * when any exception is thrown.
	 */
	public boolean replaceUser(UserBean user) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = mDbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_id", user.getId());
			values.put("_area", user.getArea());
			values.put("_birthday", user.getBirthday());
			values.put("_create_time",System.currentTimeMillis());
			values.put("_desc", user.getDesc());
			values.put("_gender", user.getGender());
			values.put("_un", user.getUsername());
			values.put("_ps", user.getPassword());
			values.put("_area",user.getArea());
			values.put("_nick",user.getNick());
			if (db.replace("_user", null, values) != -1) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}
		return result;
	}

	/**
	 * Reads the user with the given id; "0" reads without a filter and keeps the last row.
	 */
	public UserBean queryUser(String id) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		UserBean user = null;
		try {
			db = mDbHelper.getReadableDatabase();
			String where = null;
			String[] whereArgs = null;
			if (!"0".equals(id)) {
				where = "_id=?";
				whereArgs = new String[]{String.valueOf(id)};
			}
			cursor = db.query("_user", null, where, whereArgs, null, null, null);
			while (cursor.moveToNext()) {
				user = new UserBean();
				try {
					user.setArea(cursor.getString(cursor.getColumnIndex("_area")));
					user.setBirthday(cursor.getString(cursor.getColumnIndex("_birthday")));
					user.setDesc(cursor.getString(cursor.getColumnIndex("_desc")));
					user.setGender(cursor.getString(cursor.getColumnIndex("_gender")));
					user.setNick(cursor.getString(cursor.getColumnIndex("_nick")));
					user.setUsername(cursor.getString(cursor.getColumnIndex("_un")));
					user.setPassword(cursor.getString(cursor.getColumnIndex("_ps")));
					user.setId(cursor.getString(cursor.getColumnIndex("_id")));

				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
			closeCursor(cursor);
		}
		return user;

	}

	public UserBean queryUser() {
		return queryUser("0");
	}
}
