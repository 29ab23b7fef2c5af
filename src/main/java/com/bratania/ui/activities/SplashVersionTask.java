/*
 * Writes MainActivity's version name into the splash text, unless the splash is already finishing.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.widget.TextView;

/**
 * Shows the app's version name on the splash screen.
 */
class SplashVersionTask implements Runnable {

	private final Activity activity;
	private final TextView text;

	SplashVersionTask(Activity activity, TextView text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		// Skipped once the activity is finishing, so a late run does no work on a closing screen.
		if (!activity.isFinishing()) {
			text.setText(MainActivity.getVersionName());
		}
	}
}
