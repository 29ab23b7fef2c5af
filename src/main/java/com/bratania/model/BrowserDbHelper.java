/*
 * Creates and migrates the SQLite database "BRATANIA" at schema version 11. It holds three
 * url-list tables (ADBLOCK_WHITELIST, MOBILE_VIEW_URL, HOME_REMOVE_URL) plus MSG and WALLPAPER.
 * Both onCreate and onUpgrade set the created flag on the shared AdBlockRuleStore when
 * ADBLOCK_WHITELIST is newly made. onUpgrade relies on switch fall-through, so an old version runs
 * its own creation step and every later one.
 */
package com.bratania.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BrowserDbHelper extends SQLiteOpenHelper{
	/**
	 * Store whose created flag is set to true here whenever ADBLOCK_WHITELIST is created, on a
	 * fresh install or on an upgrade from version 1 to 3.
	 */
	private AdBlockRuleStore schemaState;
	
	public BrowserDbHelper(Context context, AdBlockRuleStore store){
		// Raising the version from 11 needs a matching case at the end of onUpgrade, or the new
		// schema is never applied to existing databases.
		super(context, "BRATANIA", null, 11);
		this.schemaState = store;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE ADBLOCK_WHITELIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);");
		db.execSQL("CREATE TABLE MOBILE_VIEW_URL (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);");
		db.execSQL("CREATE TABLE HOME_REMOVE_URL (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);");
		db.execSQL("CREATE TABLE MSG (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+"id INTEGER NOT NULL,"
					+"utype INTEGER DEFAULT 0,"
					+"clsid INTEGER DEFAULT 0,"
					+"title TEXT NOT NULL,"
					+"contents TEXT NOT NULL,"
					+"url TEXT NOT NULL,"
					+"isread INTEGER DEFAULT 0,"
					+"createtime INTEGER);");
		db.execSQL("CREATE TABLE WALLPAPER (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+"id INTEGER NOT NULL,"
				+"tp INTEGER DEFAULT 0,"
				+"title INTEGER DEFAULT 0,"
				+"thumb TEXT NULL,"
				+"path TEXT NULL,"
				+"url TEXT NULL,"
				+"isselected INTEGER DEFAULT 0,"
				+"createtime INTEGER);");
		schemaState.created = true;
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int old, final int newVersion) {
		// No case has a break, so each entry point falls through to the end. For example, old 8
		// creates MSG and then WALLPAPER, and old 4 creates MOBILE_VIEW_URL, HOME_REMOVE_URL, MSG
		// and WALLPAPER. Old versions 11 and above match no case and change nothing.
		switch(old){
			case 1:
			case 2:
			case 3:
				db.execSQL("CREATE TABLE ADBLOCK_WHITELIST (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);");
				schemaState.created = true;
			case 4:
				db.execSQL("CREATE TABLE MOBILE_VIEW_URL (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);");
			case 5:
			case 6:
			case 7:
				db.execSQL("CREATE TABLE HOME_REMOVE_URL (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL);");
			case 8:
			case 9:
				db.execSQL("CREATE TABLE MSG (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+"id INTEGER NOT NULL,"
						+"utype INTEGER DEFAULT 0,"
						+"clsid INTEGER DEFAULT 0,"
						+"title TEXT NOT NULL,"
						+"contents TEXT NOT NULL,"
						+"url TEXT NOT NULL,"
						+"isread INTEGER DEFAULT 0,"
						+"createtime INTEGER);");
			case 10:
				db.execSQL("CREATE TABLE WALLPAPER (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+"id INTEGER NOT NULL,"
						+"tp INTEGER DEFAULT 0,"
						+"title INTEGER DEFAULT 0,"
						+"thumb TEXT NULL,"
						+"path TEXT NULL,"
						+"url TEXT NULL,"
						+"isselected INTEGER DEFAULT 0,"
						+"createtime INTEGER);");
		}
	}
}
