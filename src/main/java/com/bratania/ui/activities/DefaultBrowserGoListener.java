/*
 * Acts on the screen's default-browser state: it opens app details or the chooser as the class
 * comment describes.
 */
package com.bratania.ui.activities;

import android.view.View;

/**
 * Another browser is the default (0): its details, to clear it. None (1): the chooser. This app
 * (2): its own details.
 */
class DefaultBrowserGoListener implements View.OnClickListener {

	private final SetDefaultBrowserActivity activity;

	DefaultBrowserGoListener(SetDefaultBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (activity.state) {
			case 0:
				// Opens the details of the package in defaultBrowserPackage.
				activity.openAppDetails(activity.defaultBrowserPackage);
				break;
			case 1:
				activity.chooseDefaultBrowser();
				break;
			// Any state other than 0 or 1 opens this app's own details.
			default:
				activity.openAppDetails(activity.getPackageName());
		}
	}
}
