/*
 * A WebClickListener given the about_intro_url string resource as the page to open.
 */
package com.bratania.ui.activities;

import com.bratania.R;

/**
 * Opens the app's introduction page in the browser.
 */
class IntroductionClickListener extends WebClickListener {

	IntroductionClickListener(AboutActivity activity) {
		super(activity, R.string.about_intro_url);
	}
}
