/*
 * Stores bookmarks and history in one SQLite table behind a content URI, and accepts either the
 * whole table or a single row addressed by its id. Every query, insert, update and delete goes
 * through a helper that creates the table the first time the database is opened. Each change
 * notifies observers of the URI it was made on, and each cursor is registered to watch its own
 * URI, so open lists refresh after a change. Two static flags record whether an import is in
 * progress and whether this run created the database.
 */
package com.bratania.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Bookmarks and history in one table: a row is a bookmark when its bookmark column is 1 and is in
 * history while its date (the last visit) is above 0.
 */
public class BookmarksContentProvider extends ContentProvider {

	public static final String AUTHORITY = "com.bratania.providers.bookmarks";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/bookmarks");

	/** True while bookmarks are being imported. */
	public static boolean updating = false;
	/** True when this run made the database anew. */
	public static boolean databaseCreated = false;

	/**
	 * Code 1 matches the whole table and code 2 matches one row, for example bookmarks/5.
	 */
	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		matcher.addURI(AUTHORITY, "bookmarks", 1);
		matcher.addURI(AUTHORITY, "bookmarks/#", 2);
	}

	private SQLiteOpenHelper helper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// The file is bookmarks.db at schema version 1.
			super(context, "bookmarks.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A row is a bookmark while bookmark = 1 and is in history while date > 0. The wrapper
			// deletes a row once both are 0.
			db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT NOT NULL,"
					+ " visits INTEGER DEFAULT 0, date INTEGER DEFAULT 0, created INTEGER DEFAULT 0,"
					+ " bookmark INTEGER DEFAULT 0, favicon BLOB);");
			// Set only when SQLite actually creates the file, which happens on the first
			// getReadableDatabase or getWritableDatabase call, not when the provider starts.
			databaseCreated = true;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// The database itself is opened lazily, by the first operation that calls the helper.
		helper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Turns a single-row URI into an id filter that is combined with the caller's selection. For
	 * bookmarks/5 with "bookmark = 1" the result is "_id=5 AND (bookmark = 1)". The parentheses
	 * keep an OR in the selection from widening the match past row 5. A table URI returns the
	 * selection unchanged.
	 */
	private static String where(Uri uri, String selection) {
		if (matcher.match(uri) == 2) {
			String id = "_id=" + ContentUris.parseId(uri);
			return selection == null ? id : id + " AND (" + selection + ")";
		}
		return selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = helper.getReadableDatabase().query("bookmarks", projection, where(uri, selection), selectionArgs,
				null, null, sortOrder);
		// Registers the cursor on the queried URI, so a notifyChange there marks it as changed.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Single-row URIs report the item type; every other URI, including ones that do not match,
		// reports the directory type.
		return matcher.match(uri) == 2 ? "vnd.android.cursor.item/bookmark" : "vnd.android.cursor.dir/bookmark";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert("bookmarks", null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// The returned URI is always built on CONTENT_URI, whatever URI was passed in. If the
		// insert fails, SQLite returns -1 and the result ends in /-1.
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete("bookmarks", where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update("bookmarks", values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
