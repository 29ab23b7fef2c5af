/*
 * Hands each settled page position to WallCenterActivity.switchTab, so the tab mark moves with
 * swipes as well as taps.
 */
package com.bratania.ui.activities;

import android.support.v4.view.ViewPager;

/**
 * The wallpaper centre's tab follows its page.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final WallCenterActivity activity;

	PageChangeListener(WallCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		WallCenterActivity.switchTab(activity, position);
	}
}
