/*
 * Switches to page 1 when the finger lifts. It returns true for every event, so the tab consumes
 * all touches and its own click handling never sees them.
 */
package com.bratania.ui.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the history tab shows the history page.
 */
class HistoryTabTouchListener implements View.OnTouchListener {

	private final BookmarkHistoryView view;

	HistoryTabTouchListener(BookmarkHistoryView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			view.setViewPagerIndex(1);
		}
		return true;
	}
}
