/*
 * Creates the roster database, its file name prefixed by the caller's dbPrefix, with three tables:
 * roster, _group_table and conversion. roster holds a user with a group and a name, and
 * _group_table holds group names per user. conversion holds from, to, a last message and a count.
 * Unlike the other two tables, conversion is keyed by a caller-supplied text id, and its _number
 * column starts at 0 when an insert leaves it out.
 */
package com.lanletix.qianxun.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RosterSQLiteOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "roster";
	public static final int DB_VERSION = 1;

	public RosterSQLiteOpenHelper(Context context, String dbPrefix) {
		super(context, dbPrefix + DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_ROSTER_TABLE = "CREATE TABLE IF NOT EXISTS roster(" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"user TEXT NOT NULL ," +
				"_time TEXT ," +
				"_group TEXT ," +
				"name TEXT )";

		String CREATE_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS _group_table (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"_group_name TEXT NOT NULL ," +
				"time TEXT ," +
				"_user TEXT NOT NULL)";

		String CREATE_ROSTER_CONVERSION =
				"CREATE TABLE IF NOT EXISTS conversion(" +
						"id TEXT PRIMARY KEY ," +
						"_from TEXT ," +
						"_number INTEGER DEFAULT 0 ," +
						"_last_msg TEXT ," +
						"_to TEXT ," +
						"_type INTEGER ," +
						"chat_type TEXT ," +
						"room_name TEXT ," +
						"_time TEXT )";
		db.execSQL(CREATE_ROSTER_TABLE);
		db.execSQL(CREATE_GROUP_TABLE);
		db.execSQL(CREATE_ROSTER_CONVERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
