/*
 * Defines the message database schema: _msg for chat messages, _group_msg for group messages and
 * _subscribe_record keyed by a text id. The two-argument constructor lets callers keep separate
 * database files by prefixing the name.
 */
package com.lanletix.qianxun.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageSQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "message";
	private static final int DB_VERSION = 1;

	public MessageSQLiteOpenHelper(Context context) {
		this(context, "");
	}

	/**
	 * The file name is the prefix followed by DB_NAME, so a prefix of "a_" opens "a_message", and
	 * the one-argument constructor's empty prefix opens "message".
	 */
	public MessageSQLiteOpenHelper(Context context, String dbPrefix) {
		super(context, dbPrefix + DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_MESSAGE = "CREATE TABLE IF NOT EXISTS _msg(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"_msg_id TEXT NOT NULL ," +
				"jid TEXT ," +
				"_content TEXT ," +
				"_type INTEGER ," +
				"_status INTEGER ," +
				"chat_type TEXT ," +
				"group_member_from TEXT ," +
				"_from TEXT ," +
				"_time TEXT )";

		String CREATE_GROUP_MESSAGE = "CREATE TABLE IF NOT EXISTS _group_msg(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT ," +
				"_msg_id TEXT NOT NULL ," +
				"_content TEXT ," +
				"_type INTEGER ," +
				"_status INTEGER ," +
				"_user TEXT NOT NULL ," +
				"_group TEXT NOT NULL ," +
				"_time TEXT NOT NULL ," +
				"_from TEXT NOT NULL )";

		String CREATE_SUBSCRIBE = "CREATE TABLE IF NOT EXISTS _subscribe_record(" +
				"_id TEXT PRIMARY KEY ," +
				"_from TEXT ," +
				"_to TEXT ," +
				"_msg_id TEXT ," +
				"_type TEXT ," +
				"_time TEXT )";
		// Runs only when the database file is first created, and IF NOT EXISTS keeps each
		// statement harmless if a table already exists.
		db.execSQL(CREATE_MESSAGE);
		db.execSQL(CREATE_GROUP_MESSAGE);
		db.execSQL(CREATE_SUBSCRIBE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
