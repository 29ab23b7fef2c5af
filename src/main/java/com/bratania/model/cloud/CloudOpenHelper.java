/*
 * Creates and migrates the SQLite file "wisecloud" behind CloudDatabase, which passes itself in
 * when it opens. A fresh file gets the full version-8 schema from onCreate in one pass. An older
 * file is brought forward by onUpgrade, which enters a chain of migration steps at the one
 * matching its old version. Each step runs its statements in order, and any exception stops the
 * chain and is rethrown as SQLException.
 */
package com.bratania.model.cloud;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CloudOpenHelper extends SQLiteOpenHelper {

    private CloudDatabase store;

    public CloudOpenHelper(Context context, CloudDatabase cloudDatabase) {
        // Version 8 is the current schema. onUpgrade's default branch returns without changes for
        // any old version outside 1 to 7.
        super(context, "wisecloud", null, 8);
        this.store = cloudDatabase;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not exist yet. It builds every table at its latest
        // shape, so none of the upgrade steps run for such a file.
        sqLiteDatabase.execSQL("CREATE TABLE CLOUD_PUSH (_id INTEGER PRIMARY KEY AUTOINCREMENT, tp varchar(5),pu varchar(50),_to varchar(50),mtp varchar(5),file varchar(255),txt TEXT,_date varchar(30),sid INTEGER);");
        sqLiteDatabase.execSQL("CREATE TABLE CLOUD_MSG_USER (_id INTEGER PRIMARY KEY AUTOINCREMENT, _u varchar(50),unick varchar(100),pushpw varchar(30),fr varchar(5));");
        sqLiteDatabase.execSQL("CREATE TABLE CLOUD_MSG (_id INTEGER PRIMARY KEY AUTOINCREMENT, mu varchar(50),_to varchar(50),tp varchar(5),txt TEXT,_date varchar(30),sid INTEGER);");
        sqLiteDatabase.execSQL("CREATE TABLE CLOUD_LASTID (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid INTEGER,pushid INTEGER);");
        sqLiteDatabase.execSQL("CREATE TABLE CLOUD_SEARCHKEY (_id INTEGER PRIMARY KEY AUTOINCREMENT,schkey VARCHAR(255),egnid INTEGER);");
        // CLOUD_LASTID starts with one row holding zero for both ids.
        sqLiteDatabase.execSQL("INSERT INTO CLOUD_LASTID (msgid,pushid) values(0,0);");
        // Makes _u unique, which insertUser's ignore-on-conflict insert relies on.
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS I_CLOUD_MSG_USER_INS ON  CLOUD_MSG_USER(_u)");
        sqLiteDatabase.execSQL("CREATE TABLE CLOUD_CACHE (_id INTEGER PRIMARY KEY AUTOINCREMENT, type_id varchar(2),html TEXT);");
    }

    // Each old version enters at its step and runs all later steps; the first failure stops the upgrade.
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Exception error;
        failed: {
            toCache: {
                toIndex: {
                    toCleanup: {
                        toSearchKey: {
                            // Trace: version 1 recreates CLOUD_PUSH, then falls into case 2, whose
                            // break leads to the sid step. Versions 3 and 4 start at the
                            // search-key step, 5 at the cleanup, 6 at the index, and 7 only
                            // creates CLOUD_CACHE.
                            switch(oldVersion) {
                                case 1:
                                    try {
                                        // The version-2 table: the next step adds its sid.
                                        database.execSQL("DROP TABLE IF EXISTS CLOUD_PUSH;");
                                        database.execSQL("CREATE TABLE CLOUD_PUSH (_id INTEGER PRIMARY KEY AUTOINCREMENT, tp varchar(5),pu varchar(50),_to varchar(50),mtp varchar(5),file varchar(255),txt TEXT,_date varchar(30));");
                                    } catch (Exception e) {
                                        error = e;
                                        break failed;
                                    }
                                case 2:
                                    break;
                                case 3:
                                case 4:
                                    break toSearchKey;
                                case 5:
                                    break toCleanup;
                                case 6:
                                    break toIndex;
                                case 7:
                                    break toCache;
                                default:
                                    return;
                            }

                            try {
                                // The new sid columns are null in all existing rows until
                                // something writes them.
                                database.execSQL("ALTER TABLE CLOUD_PUSH ADD COLUMN sid INTEGER;");
                                database.execSQL("ALTER TABLE CLOUD_MSG ADD COLUMN sid INTEGER;");
                                database.execSQL("CREATE TABLE CLOUD_LASTID (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgid INTEGER,pushid INTEGER);");
                                database.execSQL("INSERT INTO CLOUD_LASTID (msgid,pushid) values(0,0);");
                            } catch (Exception e) {
                                error = e;
                                break failed;
                            }
                        }

                        try {
                            database.execSQL("CREATE TABLE CLOUD_SEARCHKEY (_id INTEGER PRIMARY KEY AUTOINCREMENT,schkey VARCHAR(255),egnid INTEGER);");
                            database.execSQL("ALTER TABLE CLOUD_MSG_USER ADD COLUMN pushpw VARCHAR(30);");
                        } catch (Exception e) {
                            error = e;
                            break failed;
                        }
                    }

                    try {
                        // Removes push rows whose sid is null, negative or the empty string. In a
                        // file upgraded from version 1 or 2, sid was just added as null, so every
                        // push row is removed.
                        database.execSQL("delete from CLOUD_PUSH where ifnull(sid,-1)<0 or sid=\"\";");
                    } catch (Exception e) {
                        error = e;
                        break failed;
                    }
                }

                try {
                    // Fails if two CLOUD_MSG_USER rows already share a _u value, which stops the
                    // upgrade at this step.
                    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS I_CLOUD_MSG_USER_INS ON  CLOUD_MSG_USER(_u)");
                } catch (Exception e) {
                    error = e;
                    break failed;
                }
            }

            try {
                database.execSQL("CREATE TABLE CLOUD_CACHE (_id INTEGER PRIMARY KEY AUTOINCREMENT, type_id varchar(2),html TEXT);");
                // Only a successful last step returns normally; every earlier failure reaches the
                // throw below.
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        // Rethrown, so SQLiteOpenHelper rolls the steps back and keeps the old version: the
        // upgrade runs again at the next open.
        throw new SQLException(error.getMessage(), error);
    }
}
