/*
 * Switches the bookmark view to its first page, the bookmarks page, when the tab is touched.
 */
package com.bratania.ui.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the bookmarks tab shows the bookmarks page.
 */
class BookmarkTabTouchListener implements View.OnTouchListener {

	private final BookmarkHistoryView view;

	BookmarkTabTouchListener(BookmarkHistoryView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger-up event switches the page, so one tap switches it once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			view.setViewPagerIndex(0);
		}
		// Every touch event is consumed, so the tab gets no click or other touch handling.
		return true;
	}
}
