/*
 * The pager is moved before updateViewPager runs, so the update sees the new current item. state
 * is passed through unchanged.
 */
package com.bratania.ui.components;

/**
 * Moves the tab switcher to a page, then shows it again in the given mode.
 */
class PageUpdateRunnable implements Runnable {

	private final TabSwitcherPopup popup;
	private final int position;
	private final int state;

	PageUpdateRunnable(TabSwitcherPopup popup, int position, int state) {
		this.popup = popup;
		this.position = position;
		this.state = state;
	}

	@Override
	public void run() {
		popup.viewPager.setCurrentItem(position);
		TabSwitcherPopup.updateViewPager(popup, state);
	}
}
