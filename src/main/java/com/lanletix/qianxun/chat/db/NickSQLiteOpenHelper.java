/*
 * Creates the nick database with one nick_cache table keyed by _jid, so each jid holds at most one
 * cached nickname.
 */
package com.lanletix.qianxun.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NickSQLiteOpenHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "nick";
	public static final int DB_VERSION = 1;

	public NickSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_NICK = "CREATE TABLE IF NOT EXISTS nick_cache (_jid TEXT PRIMARY KEY ,_nickname TEXT )";
		db.execSQL(CREATE_NICK);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
