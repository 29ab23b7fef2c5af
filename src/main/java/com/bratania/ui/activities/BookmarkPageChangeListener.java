/*
 * Keeps BookmarkHistoryView in step with its pager: on each page change it moves the cursor image,
 * records the new index and reloads that page.
 */
package com.bratania.ui.activities;

import android.support.v4.view.ViewPager;

/**
 * Moves BookmarkHistoryView's cursor to the page shown and loads that page.
 */
class BookmarkPageChangeListener implements ViewPager.OnPageChangeListener {

	private final BookmarkHistoryView view;

	BookmarkPageChangeListener(BookmarkHistoryView view) {
		this.view = view;
	}

	@Override
	public void onPageSelected(int position) {
		view.setCursorImg(position);
		// The index is stored before the reload is called.
		view.selectedIndex = position;
		view.reloadCurrentPage();
	}

	/**
	 * Scrolling and scroll-state changes do nothing; only a completed page change is handled.
	 */
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
