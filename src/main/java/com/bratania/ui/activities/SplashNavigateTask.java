/*
 * Starts MainActivity with the launch intent's action and data, so a link that opened the app
 * still reaches the browser. It then finishes the splash so Back skips it.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.Intent;

/**
 * Leaves the splash for the browser screen, handing on the intent that launched the app.
 */
class SplashNavigateTask implements Runnable {

	private final Activity activity;
	private final Intent intent;

	SplashNavigateTask(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		Intent main = new Intent(activity, MainActivity.class);
		if (intent != null) {
			main.setAction(intent.getAction());
			main.setData(intent.getData());
		}
		activity.startActivity(main);
		activity.finish();
	}
}
