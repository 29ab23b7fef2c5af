/*
 * Opens a tapped bookmark by loading its URL in the main activity's current tab.
 */
package com.bratania.ui.activities;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens a tapped bookmark in the current tab.
 */
class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

	private final BookmarkHistoryView view;

	BookmarkItemClickListener(BookmarkHistoryView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The adapter item is a Cursor positioned on the tapped row, so its url column belongs to
		// that bookmark.
		Cursor c = (Cursor) parent.getItemAtPosition(position);
		MainActivity.instance.loadHome(c.getString(c.getColumnIndex("url")));
	}
}
