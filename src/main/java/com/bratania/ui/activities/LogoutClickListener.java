/*
 * Calls UserCenterActivity.cancelStatusAndNotifyMain for this activity, then finishes the user
 * centre.
 */
package com.bratania.ui.activities;

import android.view.View;

/**
 * Logs out and closes the user centre.
 */
class LogoutClickListener implements View.OnClickListener {

	private final UserCenterActivity activity;

	LogoutClickListener(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UserCenterActivity.cancelStatusAndNotifyMain(activity);
		activity.finish();
	}
}
