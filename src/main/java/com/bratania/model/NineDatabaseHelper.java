/*
 * Stores items in a single SQLite table, nine_list, where rows are looked up by the pair pid and
 * tp, and answers existence, listing, insert-or-update, delete and flag-update requests on it.
 * Callers share one helper obtained from getInstance. Every instance method is synchronized, so
 * calls on that object run one at a time. Each call opens the writable database through the shared
 * instance, stores it in the database field, runs its statement and closes the database in
 * finally, so no connection stays open between calls. SQL failures are caught, and the method
 * returns its starting value or whatever it had reached.
 */
package com.bratania.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.bratania.model.items.NineItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NineDatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    private static final String tag = NineDatabaseHelper.class.getSimpleName();
    public static volatile boolean initialized = false;
    private static NineDatabaseHelper instance;

    /**
     * The first call creates the helper from the given context; later calls return that same
     * object and ignore their context argument.
     */
    public static NineDatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new NineDatabaseHelper(context);
        return instance;
    }


    private NineDatabaseHelper(Context context) {
        // The database file is nine.db at schema version 1; onCreate runs only when that file does
        // not exist yet.
        super(context, "nine.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is generated, while pid and tp are supplied by callers and used together as the
        // lookup key. isnew defaults to 1, and ishot and isinst default to 0. createtime holds
        // milliseconds taken from Date.getTime in saveNineItem.
        String CREATE_TABLE_SQL = "create table nine_list (_id integer PRIMARY KEY AUTOINCREMENT, " +
                "pid integer, tp integer, name TEXT, url TEXT,referer TEXT,icon TEXT,icon_loc TEXT,isnew integer DEFAULT 1," +
                "ishot integer DEFAULT 0,isinst integer DEFAULT 0,createtime long)";
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public final synchronized boolean existsInList(int pid) {
        database = instance.getWritableDatabase();
        int n = -1;
        Cursor c = null;
        try {
            String sql = "select count(*)  from nine_list where pid=? and tp=?";
            // The tp argument is fixed to 1, so this only checks rows of that type for the given
            // pid.
            c = database.rawQuery(sql, new String[]{String.valueOf(pid), String.valueOf(1)});
            if (c != null) {
                if (c.moveToFirst()) {
                    n = c.getInt(0);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            if (c != null)
                c.close();

            if (database != null)
                database.close();
        }
        // n stays -1 when the query throws or yields no row, which gives false.
        return n > 0;

    }

    public final synchronized boolean existsByUrl(String name, String url, int tp) {
        database = instance.getWritableDatabase();
        int n = -1;
        Cursor c = null;
        try {
            // The WHERE clause is built from the inputs: an empty name drops the name condition
            // and tp -1 drops the tp condition. For example, name "a", url "u" and tp 2 give
            // "name=? and url=? and tp=?".
            String sql = "select count(*) as c  from nine_list where " + (TextUtils.isEmpty(name) ? "" : "name=? and ") + "url=? " + (tp == -1 ? "" : " and tp=?");
            // The argument array is sized to match the placeholders: one for url, plus one when
            // name is present and one when tp is non-negative. With the example above it holds
            // {"a","u","2"}.
            String[] args = new String[(TextUtils.isEmpty(name) ? 1 : 2) + (tp >= 0 ? 1 : 0)];
            int i = 0;
            if (!TextUtils.isEmpty(name)) {
                args[i++] = name;
            }
            args[i++] = url;

            if (tp >= 0) {
                args[i++] = String.valueOf(tp);
            }
            c = database.rawQuery(sql,
                    args);

            if (c != null && c.moveToFirst()) {
                n = c.getInt(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {

            if (c != null)
                c.close();

            if (database != null)
                database.close();
        }
        return n > 0;

    }


    public final synchronized long getMaxPid() {
        Cursor c = null;
        database = instance.getWritableDatabase();
        long pid = -1;
        try {
            // This reads the largest pid among rows with tp 2; pid stays -1 only if the query
            // fails or returns no row.
            c = database.rawQuery("select max(pid) as c from nine_list where tp=? ", new String[]{String.valueOf(2)});

            if (c != null) {
                if (c.moveToFirst()) {
                    pid = c.getInt(0);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (database != null)
                database.close();
        }
        return pid;
    }

    /**
     * Inserts the item or, if a row with the same pid and tp exists, refreshes only isinst and
     * createtime. It returns the updated row count or the row id from insert. -3 means the lookup
     * failed or gave no row, and -2 means a row was found but the update threw.
     */
    public final synchronized long saveNineItem(NineItem pi) {
        database = instance.getWritableDatabase();
        Cursor c = null;
        long n = -3;
        try {

            // pi.id is stored in and matched against the pid column.
            c = database.rawQuery("select count(_id) as c from nine_list where pid=? and tp=?", new String[]{String.valueOf(pi.id), String.valueOf(pi.tp)});
            if (pi != null && c != null) {

                if (c.moveToFirst()) {
                    //存在，则只更新isinst和createtime字段
                    if (c.getInt(0) > 0) {
                        n = -2;
                        // The cursor is closed before writing; closing it again in finally is
                        // harmless.
                        c.close();
                        ContentValues cv = new ContentValues();
                        cv.put("isinst", pi.isInst ? 1 : 0);
                        // Refreshing createtime moves the row to the end of the lists that are
                        // ordered by createtime.
                        cv.put("createtime", new Date().getTime());
                        n = database.update("nine_list", cv, "pid=? and tp=?", new String[]{String.valueOf(pi.id), String.valueOf(pi.tp)});
                    } else {
                        c.close();
                        ContentValues cv = new ContentValues();
                        cv.put("pid", pi.id);
                        cv.put("tp", pi.tp);
                        cv.put("name", pi.name);
                        cv.put("url", pi.url);
                        cv.put("referer", pi.referer);
                        cv.put("icon", pi.icon);
                        cv.put("icon_loc", pi.icon_loc);
                        cv.put("isnew", pi.isnew ? 1 : 0);
                        cv.put("ishot", pi.ishot ? 1 : 0);
                        cv.put("isinst", pi.isInst ? 1 : 0);
                        cv.put("createtime", new Date().getTime());
                        n = database.insert("nine_list", null, cv);
                    }
                    // Clearing c keeps finally from closing this cursor a second time.
                    c = null;
                }

            }
        } catch (SQLException e) {
            // the result reached so far is returned
        } finally {

            if (c != null)
                c.close();

            if (database != null)
                database.close();
        }

        return n;
    }

    /**
     * 获取已安装项目的pid列表，以|分隔
     */
    public final synchronized String getInstalledPids() {
        Cursor c = null;
        database = instance.getWritableDatabase();
        StringBuilder ret = new StringBuilder();
        try {

            // Only installed rows of tp 1 with a non-negative pid are read, oldest createtime
            // first.
            c = database.rawQuery("select pid from nine_list where isinst=1 and tp=1 and pid>-1 order by createtime", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        ret.append(c.getInt(0)).append("|");
                    } while (c.moveToNext());
                    if (ret.length() > 0) {
                        // This removes the trailing separator, so pids 5 and 9 give "5|9" rather
                        // than "5|9|". When no rows match, an empty string is returned.
                        ret.delete(ret.length() - 1, ret.length());
                    }
                }
            }
        } catch (SQLException e) {
            // whatever was read so far is returned
        } finally {

            if (c != null)
                c.close();

            if (database != null)
                database.close();
        }
        return ret.toString();
    }

    /**
     * 获取已安装的项目列表，按创建时间排序
     */
    public final synchronized List<NineItem> getNineItems() {
        Cursor c = null;
        database = instance.getWritableDatabase();
        List<NineItem> vs = new ArrayList<>();
        try {
            // Unlike getInstalledPids, this lists installed rows of every tp. Columns are read by
            // position, so the select order must match the NineItem constructor's argument order.
            String sql = "select pid, tp, name, url, referer, icon, icon_loc, isnew, ishot, isinst, createtime from nine_list where isinst=1 and pid>-1 order by createtime";
            c = database.rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        vs.add(new NineItem(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4),
                                c.getString(5), c.getString(6), c.getInt(7) == 1, c.getInt(8) == 1, c.getInt(9) == 1, c.getLong(10)));
                    } while (c.moveToNext());
                }
            }
        } catch (SQLException e) {
            // the items read so far are returned
        } finally {
            if (c != null)
                c.close();

            if (database != null)
                database.close();
        }

        return vs;
    }

    /**
     * 删除nine_list中指定pid和tp的项
     */
    public final synchronized void deleteItems(int pid, int tp) {
        database = instance.getWritableDatabase();
        try {
            // Every row matching both pid and tp is removed.
            database.delete("nine_list", "pid=? and tp=? ", new String[]{String.valueOf(pid), String.valueOf(tp)});
        } catch (SQLException e) {
            // deletion failures are ignored
        } finally {
            if (database != null)
                database.close();
        }
    }

    public final synchronized int markAsRead(int pid, int tp) {
        ContentValues cv = new ContentValues();
        cv.put("isnew", 0);
        // This clears the isnew flag and returns the number of rows changed, or -1 on failure.
        return updateByPidAndTp(pid, tp, cv);
    }

    private synchronized int updateByPidAndTp(int pid, int tp, ContentValues cv) {
        return updateWhere("pid=? and tp=? ", new String[]{String.valueOf(pid), String.valueOf(tp)}, cv);
    }

    /**
     * Returns -1 when cv is null or the update throws, and otherwise the number of rows updated.
     * The early return inside try still runs finally, so the database is closed.
     */
    private synchronized int updateWhere(String where, String[] value, ContentValues cv) {
        database = instance.getWritableDatabase();
        int ret = -1;
        try {
            if (cv != null) {
                ret = database.update("nine_list", cv, where, value);
                return ret;
            }
        } catch (SQLException e) {
            // -1 is returned on failure
        } finally {
            if (database != null)
                database.close();
        }
        return ret;
    }
}
