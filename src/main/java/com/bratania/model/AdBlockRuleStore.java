/*
 * Wraps a writable SQLite database opened through BrowserDbHelper, and reads and writes three
 * tables: the ad-block whitelist, the mobile-view URLs and the wallpapers. open must be called
 * before any other method, because every query goes through db, which is null until then.
 * BrowserDbHelper is given this object so it can set created. Cursors from the query methods stay
 * open for the caller to close; urlOf closes its own.
 */
package com.bratania.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Data access over the BRATANIA database that BrowserDbHelper creates.
 */
public class AdBlockRuleStore {

	private final Context context;

	public BrowserDbHelper dbHelper;

	public SQLiteDatabase db;

	/** Set by BrowserDbHelper when the ADBLOCK_WHITELIST table is made. */
	public boolean created = false;

	public AdBlockRuleStore(Context context) {
		this.context = context;
	}

	/**
	 * Returns this so that open can be chained onto the constructor.
	 */
	public AdBlockRuleStore open() {
		dbHelper = new BrowserDbHelper(context, this);
		db = dbHelper.getWritableDatabase();
		return this;
	}

	/** The whitelist's rules: the URLs, or parts of them, where ads are let through. */
	public Cursor queryAll() {
		return getWhiteListCursor();
	}

	public Cursor getWhiteListCursor() {
		// Rows are sorted by the url text, and _id is included because Android's cursor adapters
		// need that column.
		return db.query("ADBLOCK_WHITELIST", new String[] { "_id", "url" }, null, null, null, null, "url");
	}

	public void insertWhiteListUrl(String url) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		db.insert("ADBLOCK_WHITELIST", null, values);
	}

	public String getWhiteListUrl(long id) {
		return urlOf("ADBLOCK_WHITELIST", id);
	}

	public Cursor getMobileViewUrls() {
		return db.query("MOBILE_VIEW_URL", new String[] { "_id", "url" }, null, null, null, null, "url");
	}

	public String getMobileViewUrlById(long id) {
		return urlOf("MOBILE_VIEW_URL", id);
	}

	private String urlOf(String table, long id) {
		Cursor c = db.query(table, new String[] { "url" }, "_id = ?", new String[] { String.valueOf(id) }, null, null,
				null);
		// An id with no matching row gives null.
		String url = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return url;
	}

	/** No wallpaper is marked as chosen. */
	public void clearSelected() {
		ContentValues values = new ContentValues();
		values.put("isselected", 0);
		// With no where clause, every row is reset; call this before select so that only one
		// wallpaper stays marked.
		db.update("WALLPAPER", values, null, null);
	}

	/** Marks the wallpaper of the id and type as chosen; the built-in one gets a row for it. */
	public void select(int id, int type) {
		ContentValues values = new ContentValues();
		values.put("isselected", 1);
		// update returns the number of rows changed. A result of 0 means no row exists for this id
		// and type, so one is inserted with isselected 1; this is how the built-in wallpaper (id
		// -2) gets its first row.
		if (db.update("WALLPAPER", values, "id = ? AND tp = ?", new String[] { String.valueOf(id), String.valueOf(type) }) == 0) {
			values.put("id", id);
			values.put("tp", type);
			db.insert("WALLPAPER", null, values);
		}
	}

	/** The wallpapers, built-in first, then the added ones, newest first. */
	public java.util.List<com.bratania.model.items.WallPaperItem> getWallpapers() {
		java.util.List<com.bratania.model.items.WallPaperItem> walls = new java.util.ArrayList<com.bratania.model.items.WallPaperItem>();
		Cursor c = db.query("WALLPAPER", new String[] { "id", "tp", "title", "path", "url", "isselected" }, null, null,
				null, null, "createtime DESC");
		boolean builtInSelected = false;
		while (c.moveToNext()) {
			// The row with id -2 is not listed here; it only records whether the built-in
			// wallpaper is chosen.
			if (c.getInt(0) == -2) {
				builtInSelected = c.getInt(5) == 1;
			} else {
				walls.add(new com.bratania.model.items.WallPaperItem(c.getInt(0), c.getInt(1), c.getString(2),
						c.getString(3), c.getString(4), c.getInt(5) == 1));
			}
		}
		c.close();
		// The built-in entry always comes first, even when no -2 row exists, and it is selected
		// only if that row says so.
		walls.add(0, new com.bratania.model.items.WallPaperItem(-2, 0, null, null, null, builtInSelected));
		return walls;
	}

	/** Stores a wallpaper's picture; the same id and type replace the earlier row. */
	public void insertWallpaper(int id, int type, String path, String url) {
		// Deleting first keeps one row per id and type. The new row does not carry over
		// isselected, and its fresh createtime sorts it first among the added wallpapers.
		deleteWallpaper(id, type);
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("tp", type);
		values.put("path", path);
		values.put("url", url);
		values.put("createtime", System.currentTimeMillis());
		db.insert("WALLPAPER", null, values);
	}

	public void deleteWallpaper(int id, int type) {
		db.delete("WALLPAPER", "id = ? AND tp = ?", new String[] { String.valueOf(id), String.valueOf(type) });
	}
}
