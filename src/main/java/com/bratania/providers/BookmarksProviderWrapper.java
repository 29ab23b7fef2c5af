/*
 * Wraps the bookmarks provider with bookmark and history operations keyed by URL. A URL has at
 * most one row, found by findByUrl and then inserted or updated through save. Bookmarking and
 * visiting set different columns of the same row, so removing a page from one list only clears its
 * column; the row is deleted once it is neither a bookmark nor in history. The class also converts
 * bookmarks to and from a JSON array for the cloud copy.
 */
package com.bratania.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.bratania.model.items.HistoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes bookmarks and history through BookmarksContentProvider.
 */
public final class BookmarksProviderWrapper {

	/**
	 * Indexed by the sortMode of getBookmarks.
	 */
	private static final String[] SORT_ORDERS = { "title COLLATE NOCASE", "date DESC", "visits DESC" };

	/** Bookmarks, sorted by title (0), last visit (1) or visits (2). */
	public static Cursor getBookmarks(ContentResolver cr, int sortMode) {
		// A sortMode outside 0 to 2 falls back to title order; for example, -1 or 5 sorts by
		// title.
		return cr.query(BookmarksContentProvider.CONTENT_URI, null, "bookmark = 1", null,
				SORT_ORDERS[sortMode >= 0 && sortMode < SORT_ORDERS.length ? sortMode : 0]);
	}

	/** History, newest first. */
	public static List<HistoryItem> getHistoryItems(ContentResolver cr) {
		List<HistoryItem> items = new ArrayList<HistoryItem>();
		// Only rows with date > 0, meaning visited and not removed from history, are read.
		Cursor c = cr.query(BookmarksContentProvider.CONTENT_URI, null, "date > 0", null, "date DESC");
		while (c.moveToNext()) {
			items.add(new HistoryItem(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("title")),
					c.getString(c.getColumnIndex("url")), c.getLong(c.getColumnIndex("date")),
					c.getBlob(c.getColumnIndex("favicon"))));
		}
		c.close();
		return items;
	}

	private static long findByUrl(ContentResolver cr, String url) {
		Cursor c = cr.query(BookmarksContentProvider.CONTENT_URI, new String[] { "_id" }, "url = ?",
				new String[] { url }, null);
		// Returns -1 when no row has this URL. If several rows share it, the first one the cursor
		// returns is used.
		long id = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		return id;
	}

	/**
	 * Updates the URL's row if one exists, otherwise inserts a new row. The url column is added
	 * only for an insert, because an existing row already holds it.
	 */
	private static void save(ContentResolver cr, String url, ContentValues values) {
		long id = findByUrl(cr, url);
		if (id == -1) {
			values.put("url", url);
			cr.insert(BookmarksContentProvider.CONTENT_URI, values);
		} else {
			cr.update(ContentUris.withAppendedId(BookmarksContentProvider.CONTENT_URI, id), values, null, null);
		}
	}

	/** Records a visit of the page now. */
	public static void updateHistory(ContentResolver cr, String title, String url) {
		// Reads the stored visit count first so it can be incremented; a URL seen for the first
		// time gets visits = 1.
		long id = findByUrl(cr, url);
		int visits = 0;
		if (id != -1) {
			Cursor c = cr.query(ContentUris.withAppendedId(BookmarksContentProvider.CONTENT_URI, id),
					new String[] { "visits" }, null, null, null);
			visits = c.moveToFirst() ? c.getInt(0) : 0;
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put("title", title);
		// The visit time in milliseconds; any value above 0 puts the row into history.
		values.put("date", System.currentTimeMillis());
		values.put("visits", visits + 1);
		save(cr, url, values);
	}

	public static void updateFavicon(ContentResolver cr, String url, byte[] favicon) {
		ContentValues values = new ContentValues();
		values.put("favicon", favicon);
		// Changes only rows that already exist for the URL; an unknown URL gets no row.
		cr.update(BookmarksContentProvider.CONTENT_URI, values, "url = ?", new String[] { url });
	}

	/**
	 * On an existing row, this also overwrites the title and resets created to now.
	 */
	public static void setAsBookmark(ContentResolver cr, String title, String url) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("bookmark", 1);
		values.put("created", System.currentTimeMillis());
		save(cr, url, values);
	}

	/** Unmarks the bookmark; the row stays while it is in history. */
	public static void deleteBookmark(ContentResolver cr, long id) {
		ContentValues values = new ContentValues();
		values.put("bookmark", 0);
		cr.update(ContentUris.withAppendedId(BookmarksContentProvider.CONTENT_URI, id), values, null, null);
		// The sweep deletes every row that is neither a bookmark nor in history, not just this
		// one.
		cr.delete(BookmarksContentProvider.CONTENT_URI, "bookmark = 0 AND date = 0", null);
	}

	/** Takes the page out of history; the row stays while it is a bookmark. */
	public static void deleteHistoryRecord(ContentResolver cr, long id) {
		ContentValues values = new ContentValues();
		values.put("date", 0);
		values.put("visits", 0);
		cr.update(ContentUris.withAppendedId(BookmarksContentProvider.CONTENT_URI, id), values, null, null);
		cr.delete(BookmarksContentProvider.CONTENT_URI, "bookmark = 0 AND date = 0", null);
	}

	/**
	 * Deletes the rows that are only history, then zeroes date and visits on the rest, which are
	 * the bookmarks, so the bookmarks stay but leave history.
	 */
	public static void clearHistory(ContentResolver cr) {
		cr.delete(BookmarksContentProvider.CONTENT_URI, "bookmark = 0", null);
		ContentValues values = new ContentValues();
		values.put("date", 0);
		values.put("visits", 0);
		cr.update(BookmarksContentProvider.CONTENT_URI, values, null, null);
	}

	/** The bookmarks as [{"title":..,"url":..}], for the cloud copy. */
	public static JSONArray getBookmarksJson(ContentResolver cr) throws JSONException {
		JSONArray array = new JSONArray();
		// Bookmarks come out in title order.
		Cursor c = getBookmarks(cr, 0);
		while (c.moveToNext()) {
			JSONObject o = new JSONObject();
			o.put("title", c.getString(c.getColumnIndex("title")));
			o.put("url", c.getString(c.getColumnIndex("url")));
			array.put(o);
		}
		c.close();
		return array;
	}

	/** Adds the bookmarks of a getBookmarksJson text. */
	public static void importBookmarks(ContentResolver cr, String json) throws JSONException {
		// The flag stays true for the whole loop and is reset in finally even when the JSON fails
		// to parse.
		BookmarksContentProvider.updating = true;
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// A missing title becomes "", but a missing url throws JSONException and ends the
				// import; the entries before it are already saved. A URL that is already
				// bookmarked has its title and created time updated.
				setAsBookmark(cr, o.optString("title"), o.getString("url"));
			}
		} finally {
			BookmarksContentProvider.updating = false;
		}
	}
}
