/*
 * Lists the cloud message users from the local cloud database and returns the one tapped. Each row
 * shows its _u and unick columns on two lines. The database is opened when the screen is created
 * and its helper is closed when the screen is destroyed. The OPSTR extra the caller sent is copied
 * back with the choice, so the caller can tell which operation the choice belongs to.
 */
package com.bratania.ui.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.bratania.model.cloud.CloudDatabase;

/**
 * Picks one of the cloud message users; the pick (its name in "user", with "OPSTR" echoed) goes
 * back as the result.
 */
public class CloudUserListActivity extends ListActivity {

	private CloudDatabase database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened here and kept open while the list cursor is in use, until onDestroy.
		database = new CloudDatabase(this).open();
		Cursor users = database.queryUser(null);
		// Flags 0 turn off the adapter's automatic requery.
		setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, users,
				new String[] { "_u", "unick" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// The adapter item is the Cursor positioned on the tapped row.
		Cursor user = (Cursor) list.getItemAtPosition(position);
		Intent result = new Intent();
		result.putExtra("user", user.getString(user.getColumnIndex("_u")));
		// Returns null when the caller sent no OPSTR.
		result.putExtra("OPSTR", getIntent().getStringExtra("OPSTR"));
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closes the database before the activity is torn down.
		database.helper.close();
		super.onDestroy();
	}
}
