/*
 * Exposes the message database through a content provider under AUTHORITY. Each request URI is
 * matched through sUriMatcher, and the resulting code picks the table and the SQL call. Codes that
 * a data method does not handle fall through to a null cursor, a null URI or zero rows, while
 * getType throws for them. Every data method holds the static DBLock while it works, so queries,
 * inserts, deletes and updates from all instances of this provider run one at a time.
 */
package com.lanletix.qianxun.chat.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

public class MessageProvider extends ContentProvider {
	private static final String TAG = MessageProvider.class.getSimpleName();
	private static final Object DBLock = new Object();
	public static final String AUTHORITY = "com.lanletix.qianxun.message";
	public static final int MESSAGE_JID_FROM = 1;
	public static final int MESSAGE_JID_GROUP = 2;
	public static final int MESSAGE_ID = 3;
	public static final int MESSAGE_GROUP_ID = 4;
	public static final int MESSAGE_SUBSCRIBE_ID = 5;
	public static final int MESSAGE_SUBSCRIBE = 6;

	private static UriMatcher sUriMatcher ;
	private MessageSQLiteOpenHelper mOpenHelper;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, "_msg", MESSAGE_JID_FROM);
		sUriMatcher.addURI(AUTHORITY, "_group_msg", MESSAGE_JID_GROUP);
		sUriMatcher.addURI(AUTHORITY, "_msg/#", MESSAGE_ID);
		sUriMatcher.addURI(AUTHORITY, "_group_msg/#", MESSAGE_GROUP_ID);
		sUriMatcher.addURI(AUTHORITY, "_subscribe_record/#", MESSAGE_SUBSCRIBE_ID);
		sUriMatcher.addURI(AUTHORITY, "_subscribe_record", MESSAGE_SUBSCRIBE);
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new MessageSQLiteOpenHelper(getContext());
		return false;
	}

	@Nullable
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		synchronized (DBLock) {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			Cursor cursor = null;
			switch (sUriMatcher.match(uri)) {
				case MESSAGE_JID_FROM:
					cursor = db.query("_msg", null, selection, selectionArgs, null, null, sortOrder);
					break;
				case MESSAGE_ID:
					String id = uri.getPathSegments().get(1);
					cursor = db.query("_msg", null, "_id=?", new String[]{id}, null, null, null);
					break;
				case MESSAGE_SUBSCRIBE:
					cursor = db.query("_subscribe_record", null, selection, selectionArgs, null, null, null);
					break;
				default:
					break;
			}
			return cursor;
		}

	}

	@Nullable
	@Override
	public String getType(Uri uri) {
		String mimeType;
		// Only the two whole-table codes have a type; item URIs such as _msg/42 and the group
		// codes reach the default branch and throw.
		switch (sUriMatcher.match(uri)) {
			case MESSAGE_JID_FROM:
				mimeType = "vnd.android.cursor.dir/vnd." + AUTHORITY + "/_msg";
				break;
			case MESSAGE_SUBSCRIBE:
				mimeType = "vnd.android.cursor.dir/vnd." + AUTHORITY + "/_subscribe_record";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return mimeType;
	}

	@Nullable
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		synchronized (DBLock) {
			Uri insertUri = null;
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			switch (sUriMatcher.match(uri)) {
				case MESSAGE_JID_FROM:
					long insertId = db.insert("_msg", null, values);
					if (insertId != -1) {
						insertUri = Uri.parse("content://" + AUTHORITY + "/_msg/" + insertId);
					}
					break;
				case MESSAGE_SUBSCRIBE:
					// replace overwrites an existing _subscribe_record row with the same text _id
					// instead of failing on the key. The number put in the returned URI is the row
					// id that SQLite reports, not that _id value.
					insertId = db.replace("_subscribe_record", null, values);
					if (insertId != -1) {
						insertUri = Uri.parse("content://" + AUTHORITY + "/_subscribe_record/" + insertId);
					}
					break;
				default:
					break;
			}
			return insertUri;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		synchronized (DBLock) {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			int rows = 0;
			switch (sUriMatcher.match(uri)) {
				case MESSAGE_JID_FROM:
					rows = db.delete("_msg", selection, selectionArgs);
					break;
				case MESSAGE_SUBSCRIBE:
					rows = db.delete("_subscribe_record", selection, selectionArgs);
					break;
				default:
					break;
			}
			return rows;

		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		synchronized (DBLock) {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			int rows = 0;
			switch (sUriMatcher.match(uri)) {
				case MESSAGE_JID_FROM:
					rows = db.update("_msg", values, selection, selectionArgs);
					break;
				default:
					break;
			}
			return rows;
		}
	}

}
