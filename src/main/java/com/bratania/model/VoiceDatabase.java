/*
 * Reads voice command rows from an existing SQLite file named voice in the app's databases
 * directory. open must be called before getVoiceItems, which uses the database field, and close
 * releases it.
 */
package com.bratania.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratania.model.items.VoiceItem;

import java.util.ArrayList;
import java.util.List;

public final class VoiceDatabase {
	
	public SQLiteDatabase database=null;
	private Context context=null;

	public VoiceDatabase(Context context) {
        this.context = context;
	}
	
	public final synchronized VoiceDatabase open(){
        // The path is built from the package name. Without CREATE_IF_NECESSARY, openDatabase
        // requires the file to exist already.
        database = SQLiteDatabase.openDatabase("/data/data/" + context.getApplicationInfo().packageName +
                        "/databases/voice",
                null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		return this;
	}

	public final synchronized boolean isOpen(){
		// Returns false before open has been called.
		return database==null?false:database.isOpen();
	}
	
	public final synchronized void close(){
		database.close();
	}

	public final List<VoiceItem> getVoiceItems(int act_tp){
		final List<VoiceItem> vs=new ArrayList<VoiceItem>();
		String sql="select * from cmdlist where tp=?;";

		// Selects the cmdlist rows with the given tp and maps each one by column name to a
		// VoiceItem. If no rows match, the list is empty.
		Cursor c = database.rawQuery(sql, new String[]{String.valueOf(act_tp)});
		if (c.moveToFirst()) {
			do {
				VoiceItem vi = new VoiceItem(c.getInt(c
						.getColumnIndex("vid")), c.getString(c
						.getColumnIndex("vname")), c.getInt(c
						.getColumnIndex("oid")), c.getInt(c
						.getColumnIndex("tp")), c.getInt(c
						.getColumnIndex("stp")));
				vs.add(vi);
			} while (c.moveToNext());
		}
		c.close();
		return vs;
	}
}
