/*
 * Loads the server address plus a path into the main screen's browser and closes the current
 * screen. The path is /register unless a subclass gives another.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.view.View;

/**
 * Opens the server's sign-up page in the browser.
 */
class RegisterClickListener implements View.OnClickListener {

	private final Activity activity;
	private final String path;

	RegisterClickListener(LoginActivity activity) {
		this(activity, "/register");
	}

	RegisterClickListener(Activity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		MainActivity.instance.loadHome(com.bratania.utils.ApplicationUtils.getServerUrl() + path);
		activity.finish();
	}
}
