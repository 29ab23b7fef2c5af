package com.bratania.ui.activities;

import android.support.v4.view.ViewPager;

/**
 * Moves BookmarkHistoryView's cursor to the page shown and loads that page.
 */
class PageChangeListener3 implements ViewPager.OnPageChangeListener {

	private final BookmarkHistoryView view;

	PageChangeListener3(BookmarkHistoryView view) {
		this.view = view;
	}

	@Override
	public void onPageSelected(int i) {
		view.setCursorImg(i);
		view.selectedIndex = i;
		view.reloadCurrentPage();
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
