/*
 * Keeps the app centre's tab highlight in step with the page the pager shows.
 */
package com.bratania.ui.activities;

import android.support.v4.view.ViewPager;

/**
 * The app centre's tab follows its page.
 */
class AppPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final AppCenterActivity activity;

	AppPageChangeListener(AppCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The page index is passed through unchanged as the tab index.
		AppCenterActivity.selectTab(activity, position);
	}
}
