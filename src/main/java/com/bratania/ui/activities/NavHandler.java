/*
 * Runs on the main looper, so bookmark loading on another thread can post its progress here while
 * the list's views change only on the UI thread.
 */
package com.bratania.ui.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bratania.R;

/**
 * The nav centre's bookmark list: 3 while it loads, 1 once the cursor is read.
 */
class NavHandler extends Handler {

	private final NavCenterActivity activity;

	NavHandler(NavCenterActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Nothing is updated until NavLoadTask has found the bookmark page's views.
		if (activity.tab2EmptyView == null) {
			return;
		}
		if (msg.what == 3) {
			activity.tab2EmptyView.setText(R.string.nc_loading);
		} else if (msg.what == 1) {
			activity.tab2EmptyView.setText(R.string.bookmarks_empty);
			activity.tab2Adapter = new NavBookmarkAdapter(activity, activity.cursor);
			activity.tab2List.setAdapter(activity.tab2Adapter);
		}
	}
}
