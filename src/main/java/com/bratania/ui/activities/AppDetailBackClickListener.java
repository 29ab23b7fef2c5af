/*
 * Closes the app-details screen with result code 2, the same result the back key gives, so the
 * caller handles both the same way.
 */
package com.bratania.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 * The details screen's back button: as the back key, result 2.
 */
class AppDetailBackClickListener implements View.OnClickListener {

	private final AppDetailActivity activity;

	AppDetailBackClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// An empty Intent is sent as the result data.
		activity.setResult(2, new Intent());
		activity.finish();
	}
}
