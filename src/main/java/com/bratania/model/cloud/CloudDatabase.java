/*
 * Stores cloud push messages, chat messages, message users and search keys in a local SQLite
 * database and reads them back as text. After open() creates the helper and a writable handle,
 * every other method works through db. The read methods join message rows to CLOUD_MSG_USER and
 * flatten each row into pipe-separated fields ending in CRLF. upsertUser and insertUser keep one
 * row per user name and treat the string "null" like a missing value.
 */
package com.bratania.model.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public final class CloudDatabase {

    /**
     * Both stay null until open() runs, so any query made before that throws NullPointerException.
     */
    public CloudOpenHelper helper;
    public SQLiteDatabase  db;
    private final Context context;

    public CloudDatabase(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new helper and handle. getWritableDatabase creates or upgrades the file
     * as needed, so the first call may run CloudOpenHelper.onCreate or onUpgrade.
     */
    public final CloudDatabase open() {
        this.helper = new CloudOpenHelper(this.context, this);
        this.db = this.helper.getWritableDatabase();
        return this;
    }

    public final String getPushMessages() {
        StringBuilder stringBuilder = new StringBuilder();
        // The unqualified tp is the push row's, since CLOUD_MSG_USER has no such column. Type 0
        // joins the user whose _id equals pu, and type 1 joins the one whose _id equals _to. Other
        // types and missing users leave _u and unick null, which append as the text "null". Only
        // _u, unick and fr come from the user table, so _id and the other fields read here are the
        // push row's.
        Cursor rawQuery = this.db.rawQuery("select a.*,b._u,b.unick,b.fr from cloud_push as a left join cloud_msg_user as b on ((tp=0 and b._id=a.pu) or (tp=1 and b._id=a._to)) order by a._date desc", null);
        if (rawQuery.moveToFirst()) {
            do {
                String userInfo;
                String type = rawQuery.getString(rawQuery.getColumnIndex("tp"));
                stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("_id")));
                stringBuilder.append('|');
                // Both branches emit ten fields: _id|recipient|tp|mtp|_u|unick|txt|file|_date|sid.
                // Here recipient is _to for type "0" and a literal 1 otherwise. For example, a
                // type-0 row 7 addressed to "bob" starts "7|bob|0|".
                if ("0".equals(type)) {
                    String recipient = rawQuery.getString(rawQuery.getColumnIndex("_to"));
                    userInfo = rawQuery.getString(rawQuery.getColumnIndex("_u")) + "|" + rawQuery.getString(rawQuery.getColumnIndex("unick"));
                    stringBuilder.append(recipient);
                    stringBuilder.append('|');
                    stringBuilder.append(type);
                    stringBuilder.append('|');
                    stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("mtp")));
                    stringBuilder.append('|');
                    stringBuilder.append(userInfo);
                } else {
                    userInfo = rawQuery.getString(rawQuery.getColumnIndex("_u")) + "|" + rawQuery.getString(rawQuery.getColumnIndex("unick"));
                    stringBuilder.append('1');
                    stringBuilder.append('|');
                    stringBuilder.append(type);
                    stringBuilder.append('|');
                    stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("mtp")));
                    stringBuilder.append('|');
                    stringBuilder.append(userInfo);
                }
                stringBuilder.append('|');
                stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("txt")));
                stringBuilder.append('|');
                stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("file")));
                stringBuilder.append('|');
                stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("_date")));
                stringBuilder.append('|');
                stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("sid")));
                stringBuilder.append("\r\n");
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return stringBuilder.toString();
    }

    public final String getMessages() {
        StringBuilder stringBuilder = new StringBuilder();
        // This uses the same join as getPushMessages, except that type 0 matches the sender column
        // mu instead of pu.
        Cursor rawQuery = this.db.rawQuery("select a.*,b._u,b.unick,b.fr from cloud_msg as a left join cloud_msg_user as b on ((tp=0 and b._id=a.mu) or (tp=1 and b._id=a._to)) order by a._date desc", null);
        if (rawQuery.moveToFirst()) {
            do {
                String type = rawQuery.getString(rawQuery.getColumnIndex("tp"));
                stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("_id")));
                stringBuilder.append('|');
                stringBuilder.append(type);
                stringBuilder.append('|');
                // Each row gives eight fields: _id|tp|_u|unick|x|txt|_date|sid. Here x is a
                // literal 1 for type "1" and _to for any other type.
                if ("1".equals(type)) {
                    stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("_u")) + "|" + rawQuery.getString(rawQuery.getColumnIndex("unick")));
                    stringBuilder.append('|');
                    stringBuilder.append('1');
                } else {
                    String recipient = rawQuery.getString(rawQuery.getColumnIndex("_to"));
                    stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("_u")) + "|" + rawQuery.getString(rawQuery.getColumnIndex("unick")));
                    stringBuilder.append('|');
                    stringBuilder.append(recipient);
                }
                stringBuilder.append('|');
                stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("txt")));
                stringBuilder.append('|');
                stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("_date")));
                stringBuilder.append('|');
                stringBuilder.append(rawQuery.getString(rawQuery.getColumnIndex("sid")));
                stringBuilder.append("\r\n");
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return stringBuilder.toString();
    }

    /**
     * Returns the user's row id as text. This is the existing id when _u matches, otherwise
     * insertUser's result, which is -1 when userName is empty or "null". For an existing user,
     * each value equal to the stored one is dropped. Only non-empty, non-"null" values are then
     * written, so a blank never erases a stored nick or push password. Example: with "Ann"/"x"
     * stored, a call with "Ann"/"y" updates only pushpw, to "y".
     */
    public final String upsertUser(String userName, String unick, String pushpw) {
        int id = -1;
        String saveNick = "";
        String savePushPw = "";
        // The text "null" counts as no password, both here and in insertUser.
        if ((pushpw != null) && (pushpw.equals("null"))) {
            pushpw = null;
        }
        Cursor user = queryUser(userName);
        if (user.moveToFirst()) {
            id = user.getInt(user.getColumnIndex("_id"));
            saveNick = user.getString(user.getColumnIndex("unick"));
            savePushPw = user.getString(user.getColumnIndex("pushpw"));
            // Stored nulls become empty strings so that the equals checks below cannot throw.
            if (saveNick == null) {
                saveNick = "";
            }
            if (savePushPw == null) {
                savePushPw = "";
            }
        }
        user.close();
        if (id < 0) {
            id = (int)insertUser(userName, "null".equals(unick) ? null : unick, pushpw);
        } else {
            if ((pushpw != null) && (savePushPw.equals(pushpw))) {
                pushpw = null;
            }
            if ((unick != null) && (saveNick.equals(unick))) {
                unick = null;
            }
            if ((pushpw != null) || (unick != null)) {
                long rowId = id;
                int changed = 0;
                ContentValues contentValues = new ContentValues();
                if ((!TextUtils.isEmpty(unick)) && (!"null".equals(unick))) {
                    contentValues.put("unick", unick);
                    changed = 1;
                }
                if ((!TextUtils.isEmpty(pushpw)) && (!"null".equals(pushpw))) {
                    contentValues.put("pushpw", pushpw);
                    changed = 1;
                }
                if (changed != 0) {
                    db.update("CLOUD_MSG_USER", contentValues, "_id=?", new String[]{String.valueOf(rowId)});
                }
            }
        }
        return String.valueOf(id);
    }

    /**
     * A null name leaves the selection empty, so the cursor holds every user. The caller must
     * close the cursor.
     */
    public final Cursor queryUser(String userName) {
        String[] selectionArgs = null;
        String selection = null;
        if (userName != null) {
            selection = "_u=?";
            selectionArgs = new String[]{userName};
        }
        return this.db.query("CLOUD_MSG_USER", null, selection, selectionArgs, null, null, null);
    }

    public final String searchUsers(String keyword) {
        String[] selectionArgs = null;
        String selection = null;
        StringBuilder stringBuilder = new StringBuilder();
        if (keyword != null) {
            // The limit is carried in the WHERE text, so a keyword returns at most 20 users, while
            // a null keyword has no limit and lists them all. Because the keyword is wrapped in %,
            // it matches anywhere in _u or unick, and any % or _ inside it acts as a wildcard.
            selection = "_u LIKE ? or unick LIKE ? limit 0,20";
            keyword = "%" + keyword + "%";
            selectionArgs = new String[]{keyword, keyword};
        }
        Cursor query = this.db.query("CLOUD_MSG_USER", null, selection, selectionArgs, null, null, null);
        if (query.moveToFirst()) {
            do {
                // Each user becomes _u|unick|pushpw followed by CRLF, and a null column appends as
                // "null".
                stringBuilder.append(query.getString(query.getColumnIndex("_u")));
                stringBuilder.append('|');
                stringBuilder.append(query.getString(query.getColumnIndex("unick")));
                stringBuilder.append('|');
                stringBuilder.append(query.getString(query.getColumnIndex("pushpw")));
                stringBuilder.append("\r\n");
            } while (query.moveToNext());
        }
        query.close();
        return stringBuilder.toString();
    }

    /**
     * Returns -1 without writing when userName is empty or "null". An empty or "null" password is
     * stored as an empty string, while nick may be stored as null. The unique index on _u turns a
     * duplicate name into an ignored insert rather than an exception.
     */
    public final long insertUser(String userName, String nick, String pushPw) {
        long rowId = -1L;
        if (!TextUtils.isEmpty(userName) && !"null".equals(userName)) {
            ContentValues values = new ContentValues();
            values.put("_u", userName);
            values.put("unick", nick);
            if (!TextUtils.isEmpty(pushPw) && !"null".equals(pushPw))
                values.put("pushpw", pushPw);
            else
                values.put("pushpw", "");
            // 4 = SQLiteDatabase.CONFLICT_IGNORE
            rowId = this.db.insertWithOnConflict("CLOUD_MSG_USER", null, values, 4);
        }

        return rowId;
    }

    /**
     * A null key returns every search key. Rows come back in _id order, and the caller must close
     * the cursor.
     */
    public final Cursor querySearchKeys(String key) {
        String[] selectionArgs = null;
        String selection = null;
        if (key != null) {
            selection = "schkey=?";
            selectionArgs = new String[]{key};
        }
        return this.db.query("CLOUD_SEARCHKEY", null, selection, selectionArgs, null, null, "_id");
    }

    /**
     * Deletes at most one row, since _id is the primary key.
     */
    public final void deleteSearchKey(String id) {
        this.db.delete("CLOUD_SEARCHKEY", "_id=?", new String[]{id});
    }
}
