/*
 * Closes the screen that owns the button, with no result set.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.view.View;

/**
 * Closes the screen.
 */
class DefaultBrowserBackListener implements View.OnClickListener {

	private final Activity activity;

	DefaultBrowserBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
