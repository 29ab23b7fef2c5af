/*
 * A WebClickListener that passes the about_weibo_url resource instead of the web URL.
 */
package com.bratania.ui.activities;

import com.bratania.R;

/**
 * Opens the app's microblog page in the browser.
 */
class WeiboClickListener extends WebClickListener {

	WeiboClickListener(AboutActivity activity) {
		super(activity, R.string.about_weibo_url);
	}
}
