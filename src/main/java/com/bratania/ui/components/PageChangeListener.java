/*
 * On each selection it updates the cursor image, stores the position in cursorIndex, and then
 * calls setupPage for that position on the view's pager.
 */
package com.bratania.ui.components;

import android.support.v4.view.ViewPager;

/**
 * Moves DownloadView's cursor to the page shown, remembers it, and loads that page.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private final DownloadView view;

	PageChangeListener(DownloadView view) {
		this.view = view;
	}

	@Override
	public void onPageSelected(int position) {
		view.setCursorImg(position);
		view.cursorIndex = position;
		DownloadView.setupPage(view, view.viewPager, position);
	}
}
