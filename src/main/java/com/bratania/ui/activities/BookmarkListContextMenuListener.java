/*
 * Builds a bookmark's long-press menu and handles the choice that is made from it. When the menu
 * is built, it stores the row id and URL, and those are read when an item is picked. Open loads
 * the page in the current tab, open-in-new-tab opens a tab first and then loads, and delete
 * unmarks the bookmark and reloads the list.
 */
package com.bratania.ui.activities;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratania.R;
import com.bratania.providers.BookmarksProviderWrapper;

/**
 * A bookmark's long-press menu: open it, here or in a new tab, or delete it.
 */
class BookmarkListContextMenuListener implements View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {

	private final BookmarkHistoryView view;
	/**
	 * Saved when the menu is built and read when an item is picked, so each menu uses the row it
	 * was opened on.
	 */
	private long id;
	private String url;

	BookmarkListContextMenuListener(BookmarkHistoryView view) {
		this.view = view;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Cursor c = (Cursor) ((ListView) v).getItemAtPosition(info.position);
		// The row id that the cursor adapter reports for the pressed item.
		id = info.id;
		url = c.getString(c.getColumnIndex("url"));
		menu.setHeaderTitle(c.getString(c.getColumnIndex("title")));
		menu.add(0, 0, 0, R.string.Commons_Open).setOnMenuItemClickListener(this);
		menu.add(0, 1, 0, R.string.Commons_Delete).setOnMenuItemClickListener(this);
		// The menu item ids are 0 (open), 1 (delete) and 3 (new tab).
		menu.add(0, 3, 0, R.string.Commons_OpenInNewTab).setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == 0) {
			MainActivity.instance.loadHome(url);
		} else if (item.getItemId() == 3) {
			// The new tab is opened before loadHome, so the URL loads in it rather than in the old
			// tab.
			MainActivity.instance.openNewTab(false, false, -1, true);
			MainActivity.instance.loadHome(url);
		} else {
			// Any item id other than 0 or 3 deletes, which in practice means id 1. The row is
			// unmarked rather than removed if it is still in history, and the reload then
			// refreshes the list.
			BookmarksProviderWrapper.deleteBookmark(view.getContext().getContentResolver(), id);
			view.reloadCurrentPage();
		}
		return true;
	}
}
