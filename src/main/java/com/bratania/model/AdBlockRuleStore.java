package com.bratania.model;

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

	public AdBlockRuleStore open() {
		dbHelper = new BrowserDbHelper(context, this);
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public Cursor queryAll() {
		return db.query("ADBLOCK_WHITELIST", new String[] { "_id", "url" }, null, null, null, null, null);
	}
}
