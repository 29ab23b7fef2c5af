/*
 * Loads one page of BookmarkHistoryView. Index 1 hands off to HistoryLoader. Any other index
 * queries the bookmarks in the saved sort mode on the calling thread and posts a cursor adapter
 * for the list to the view's UI thread.
 */
package com.bratania.ui.activities;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.providers.BookmarksProviderWrapper;
import com.bratania.settings.AppSettings;

/**
 * Loads a page of BookmarkHistoryView off the UI thread: the bookmarks (0) or the history (1).
 */
class TabContentLoader implements Runnable {

	private final BookmarkHistoryView view;
	private final View list;
	private final TextView emptyText;
	private final int index;

	TabContentLoader(BookmarkHistoryView view, View list, TextView emptyText, int index) {
		this.view = view;
		this.list = list;
		this.emptyText = emptyText;
		this.index = index;
	}

	@Override
	public void run() {
		if (index == 1) {
			new HistoryLoader(view, true, -1).run();
			return;
		}
		// BookmarksSortMode defaults to 0 when it was never saved.
		final Cursor cursor = BookmarksProviderWrapper.getBookmarks(view.getContext().getContentResolver(),
				AppSettings.getInstance().preferences.getInt("BookmarksSortMode", 0));
		// The adapter is set through post so the list changes only on the UI thread. The flag 0
		// asks for no auto-requery and no content observer.
		view.post(new Runnable() {
			@Override
			public void run() {
				((ListView) list).setAdapter(new SimpleCursorAdapter(view.getContext(),
						R.layout.list_row, cursor, new String[] { "title", "url" },
						new int[] { android.R.id.text1, android.R.id.text2 }, 0));
			}
		});
	}
}
