/*
 * Keeps the highlighted tab and the activity's currentTab in step when the pager settles on a
 * page, whether by swipe or through NavTabTouchListener.
 */
package com.bratania.ui.activities;

import android.support.v4.view.ViewPager;

/**
 * The nav centre's tab mark follows its page.
 */
class NavPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final NavCenterActivity activity;

	NavPageChangeListener(NavCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position);
		activity.currentTab = position;
	}
}
