/*
 * Starts a cloud sync on a new thread, with a static flag that stops a second tap from starting
 * another sync while one is running.
 */
package com.bratania.ui.activities;

import android.view.View;

/**
 * Syncs the bookmarks, then the home sites, with the cloud, off the UI thread.
 */
class CloudBookmarkClickListener implements View.OnClickListener {

	private final UserCenterActivity activity;

	CloudBookmarkClickListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Further taps are ignored while the flag is set.
		if (UserCenterActivity.refreshing) {
			return;
		}
		UserCenterActivity.refreshing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Bookmarks sync first, then the home sites, one after the other on the same
				// thread.
				UserCenterActivity.syncBookmarks(activity);
				UserCenterActivity.syncNineNav(activity);
				// Cleared only after both syncs return, which allows the next tap to start a sync.
				UserCenterActivity.refreshing = false;
			}
		}).start();
	}
}
