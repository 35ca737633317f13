package com.lanletix.qianxun.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserSQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "user";
	private static final int DB_VERSION = 1;

	/**
	 * Create a helper object to create, open, and/or manage a database.
	 * The database is not actually created or opened until one of
	 * {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
	 *
	 * @param context to use to open or create the database
	 */
	public UserSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS _user(" +
				"_id TEXT PRIMARY KEY," +
				"_un TEXT ," +
				"_ps TEXT ," +
				"_desc TEXT ," +
				"_nick TEXT ," +
				"_create_time TEXT ," +
				"_gender TEXT ," +
				"_birthday TEXT ," +
				"_area TEXT )";
		db.execSQL(CREATE_TABLE_USER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
