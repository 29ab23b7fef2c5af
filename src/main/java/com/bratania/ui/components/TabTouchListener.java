/*
 * Shared by both tab labels: downTextView selects page 0 and any other view selects page 1. Only
 * ACTION_UP acts, and every event is consumed.
 */
package com.bratania.ui.components;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching a tab of DownloadView shows its page: downloading (0) or finished (1).
 */
class TabTouchListener implements View.OnTouchListener {

	private final DownloadView view;

	TabTouchListener(DownloadView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			view.setViewPagerIndex(v == view.downTextView ? 0 : 1);
		}
		return true;
	}
}
