/*
 * Loads a URL taken from string resources as the main browser's home page, then closes the
 * activity that launched it; subclasses choose the URL by resource id.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.view.View;

import com.bratania.R;

/**
 * Opens the app's web site in the browser and closes About.
 */
class WebClickListener implements View.OnClickListener {

	private final Activity activity;
	private final int urlId;

	WebClickListener(AboutActivity activity) {
		this(activity, R.string.about_web_url);
	}

	WebClickListener(Activity activity, int urlId) {
		this.activity = activity;
		this.urlId = urlId;
	}

	@Override
	public void onClick(View v) {
		// Goes through the static MainActivity.instance, so the main activity must exist when this
		// runs.
		MainActivity.instance.loadHome(activity.getString(urlId));
		activity.finish();
	}
}
