/*
 * Persists download state in "download.db" through one shared helper. download_list holds one row
 * per url with name, size, progress, state, flags and times. download_info holds per-thread byte
 * ranges for a url. Every public method is synchronized, opens the writable database into the
 * shared field, runs its statements and closes it in finally, so no connection stays open between
 * calls. SQLExceptions are swallowed, so a failure only shows as a default result: false, null, an
 * empty list, 0 or -3.
 */
package com.bratania.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratania.download.DownloadItem;
import com.bratania.download.DownloadSegment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadDatabase extends SQLiteOpenHelper {
	private static final String TAG = DownloadDatabase.class.getSimpleName();
	/**
	 * Created by the first getInstance call and reused after that. All methods reach the database
	 * through this instance, not through this.
	 */
	private static DownloadDatabase instance;
	
	/**
	 * Overwritten at the start of every call and closed at its end. Only the synchronized methods
	 * keep two calls from sharing it.
	 */
	private SQLiteDatabase database;
	
	public static DownloadDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDatabase(context);
		}
		return instance;
	}
	
	private DownloadDatabase(Context context) {
		// Version 1 with an empty onUpgrade, so any schema change must also add migration code
		// there.
		super(context, "download.db", null, 1);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names such as compeletesize are written out in the queries below, so a rename
		// must be made in every statement.
		db.execSQL("create table download_info (_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer," +
				" end_pos integer, compeletesize integer,url TEXT,localfullpath TEXT)");
		db.execSQL("create table download_list (_id integer PRIMARY KEY AUTOINCREMENT," +
				"filename TEXT, filesize integer,compeletesize integer,url TEXT,localfullpath TEXT,isfinish integer default 0," +
				"state integer default 0,noask integer default 0,notips integer default 0," +
				"createtime long,finishtime long)");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public synchronized boolean hasDownloadInfo(String url) {
		// Starts at -1 so a failed or empty query yields false, the same as a count of 0.
		int count = -1;
		database = instance.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select count(*)  " +
					"from download_info where url=?", new String[] { url});
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return count > 0;
	}
	
	public synchronized DownloadItem getItemByUrl(String url) {
		DownloadItem tmpItem = null;
		database = instance.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select filename, url, localfullpath, compeletesize," +
					" filesize, state, isfinish, noask, createtime, finishtime, notips from download_list where url=?",
					new String[] { url });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					tmpItem = toDownloadItem(cursor);
				}
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return tmpItem;
	}
	
	
	/**
	 * The flag is bound as the text "1" or "0", which SQLite compares with the integer isfinish
	 * column.
	 */
	public synchronized int countByFinished(boolean isFinished) {
		int count = 0;
		database = instance.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select count(_id) as c"
					+ " from download_list where isfinish=?",
					new String[] {  isFinished ? "1" : "0" });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					count =  cursor.getInt(0);
				}
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return count;
	}
	
	/**
	 * Returns the update's row count when the url already exists, and the new row id (or -1) from
	 * insert otherwise. It returns -3 when the count query gives no row or fails first. An update
	 * resets progress (compeletesize, isfinish, finishtime to 0) and createtime but leaves state
	 * as it was. An insert sets no compeletesize and leaves state and isfinish at their defaults.
	 */
	public synchronized long insertOrUpdateItem(String filename, String url,
			String localfullpath, int filesize, boolean noask, boolean notips) {
		long result = -3;
		Cursor cursor = null;
		database = instance.getWritableDatabase();
		try {
			cursor = database.rawQuery("select count(_id) as c from download_list where url=?",
							new String[] { url });
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					if (cursor.getInt(0) > 0) {
						result = -2;
						// The cursor is closed and nulled before the write so finally does not
						// close it a second time.
						cursor.close();
						cursor = null;
						ContentValues values = new ContentValues();
						values.put("filename", filename);
						values.put("url", url);
						values.put("localfullpath", localfullpath);
						values.put("filesize", filesize);
						values.put("createtime", new Date().getTime());
						values.put("isfinish", 0);
						values.put("noask", noask ? 1 : 0);
						values.put("notips", notips ? 1 : 0);
						values.put("compeletesize", 0);
						values.put("finishtime", 0);
						result = database.update("download_list", values,"url=?",
										new String[] { url });
					} else {
						cursor.close();
						cursor = null;
						ContentValues values = new ContentValues();
						values.put("filename", filename);
						values.put("url", url);
						values.put("localfullpath", localfullpath);
						values.put("noask", noask ? 1 : 0);
						values.put("notips", notips ? 1 : 0);
						values.put("filesize", filesize);
						values.put("createtime", new Date().getTime());
						result = database.insert("download_list", null, values);
					}
				}
			}

		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return result;
	}
	
	/**
	 * Finished items come newest finishtime first; unfinished ones come newest createtime first.
	 * Both values are inlined as fixed literals because only "1"/"0" and the two column names can
	 * occur.
	 */
	public synchronized List<DownloadItem> getItemList(boolean isfinish) {
		List<DownloadItem> list = new ArrayList<DownloadItem>();
		DownloadItem tmpBean = null;
		Cursor cursor = null;
		database = instance.getWritableDatabase();
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select filename, url, localfullpath, compeletesize," +
					" filesize, state, isfinish, noask, createtime, finishtime, notips from download_list where _id>=0 ");
			sb.append(" and isfinish=").append(isfinish ? "1" : "0")
					.append(" order by ").append(isfinish ? "finishtime" : "createtime").append(" desc");
			cursor = database.rawQuery(sb.toString(), null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						tmpBean = toDownloadItem(cursor);
						list.add(tmpBean);
					} while (cursor.moveToNext());
				}
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return list;
	}
	
	/**
	 * Indexes follow the select list used by getItemByUrl and getItemList; notips at index 10 is
	 * set after construction, as ignoreSize.
	 */
	private static DownloadItem toDownloadItem(Cursor cursor) {
		DownloadItem tmpBean = new DownloadItem(cursor.getString(0),
				cursor.getString(1), cursor.getString(2),
				cursor.getInt(3), cursor.getInt(4),
				cursor.getInt(5), cursor.getInt(6) == 1,
				cursor.getInt(7) == 1, cursor.getLong(8),
				cursor.getLong(9));
		tmpBean.ignoreSize = cursor.getInt(10) == 1;
		return tmpBean;
	}
	
	/**
	 * Removes only the download_list row; segment rows in download_info stay until
	 * deleteThreadInfos runs for the same url.
	 */
	public synchronized void deleteItem(String url) {
		database = instance.getWritableDatabase();
		try {
			database.delete("download_list", "url=?", new String[] { url });
		} catch (SQLException e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	public synchronized void updateCompleteSize(String url, int completesize) {
		// Adds a delta rather than setting a value. For example, a stored 100 with completesize 50
		// becomes 150; setCompleteSize overwrites instead.
		String sql="update download_list set compeletesize=compeletesize+" + completesize + " where url=?";
		database = instance.getWritableDatabase();
		try {
			database.execSQL(sql, new String[] { url });
		} catch (SQLException e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	public synchronized void deleteFinishedItems() {
		database = instance.getWritableDatabase();
		try {
			database.delete("download_list", "isfinish=1", null);
		} catch (SQLException e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	/**
	 * setCompleteSize, setState and markFinished each put one or two columns into ContentValues
	 * and share updateItem to write them by url.
	 */
	public synchronized void setCompleteSize(String url, int completeSize) {
		ContentValues values = new ContentValues();
		values.put("compeletesize", completeSize);
		updateItem(url, values);
	}
	
	public synchronized void setState(String url, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		updateItem(url, values);
	}
	
	public synchronized void markFinished(String url) {
		ContentValues values = new ContentValues();
		// The boolean is bound as 1, which matches the isfinish=1 tests in countByFinished,
		// getItemList and deleteFinishedItems.
		values.put("isfinish", true);
		values.put("finishtime", new Date().getTime());
		updateItem(url, values);
	}

	/**
	 * Called from the synchronized setters, so the lock is re-entered. With null values the
	 * database is still opened and closed, but nothing is written.
	 */
	private synchronized void updateItem(String url, ContentValues values) {
		database = instance.getWritableDatabase();
		try {
			if (values != null) {
				database.update("download_list", values, "url=?",
						new String[] { url });
			}
		} catch (SQLException e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	/**
	 * Runs one insert per segment outside a transaction. An exception stops the loop but keeps the
	 * rows already inserted. Existing rows for the url are not removed, so saving the same
	 * segments twice stores them twice.
	 */
	public synchronized void saveThreadInfos(List<DownloadSegment> threadlist) {
		database = instance.getWritableDatabase();
		try {
			for (DownloadSegment ti : threadlist) {
				Object[] os = { ti.threadId, ti.startPos, ti.endPos, ti.completeSize,
						ti.url, ti.localFullPath};
				database.execSQL("insert into download_info(thread_id,start_pos,end_pos,compeletesize,url,localfullpath) values (?,?,?,?,?,?)",os);
			}
		} catch (SQLException e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	
	/**
	 * moveToNext starts before the first row, so every row is read and no rows give an empty list;
	 * a failed query also gives an empty list.
	 */
	public synchronized List<DownloadSegment> getThreadInfos(String url) {
		database = instance.getWritableDatabase();
		Cursor cursor = null;
		List<DownloadSegment> list = new ArrayList<DownloadSegment>();
		try {
			cursor = database.rawQuery("select thread_id,start_pos,end_pos,compeletesize,url,localfullpath from download_info where url=?",
							new String[] { url });
			while (cursor.moveToNext()) {
				DownloadSegment ti = new DownloadSegment(cursor.getInt(0),
						cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
						cursor.getString(4), cursor.getString(5));
				list.add(ti);
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}
		return list;
	}
	
	/**
	 * Sets an absolute size, not a delta, for the one segment that matches both thread_id and url.
	 */
	public synchronized void updateThreadCompleteSize(int threadId , int size, String url){
		database = instance.getWritableDatabase();
		try {
			Object[] os={size,threadId,url};
			database.execSQL("update download_info set compeletesize=? where thread_id=? and url=?",os);
		} catch (SQLException e) {
		}  finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	public synchronized void deleteThreadInfos(String url) {
		database = instance.getWritableDatabase();
		try {
			database.delete("download_info", "url=?", new String[] { url });
		} catch (SQLException e) {
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
	
	/**
	 * A segment is done when completeSize reaches its length, endPos - startPos + 1. For example,
	 * startPos 0 and endPos 100 need completeSize 101, so 100 returns false. A url with no segments
	 * also returns false.
	 */
	public synchronized  boolean isAllThreadsFinished(String url) {
		// getThreadInfos opens and closes its own connection under the same re-entrant lock, and
		// it never returns null.
		List<DownloadSegment> list = getThreadInfos(url);
		if (list != null && list.size() > 0) {
			for (DownloadSegment ti : list) {
				if (ti.endPos - ti.startPos + 1 > ti.completeSize)
					return false;
			}
		} else
			return false;
		return true;
	}
}
