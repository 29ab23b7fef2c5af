/*
 * Hands its popup and orientation to TabSwitcherPopup.initViews. The orientation is fixed when the
 * task is created, not when it runs.
 */
package com.bratania.ui.components;

/**
 * Sets up the tab switcher's views and adapter off the constructor.
 */
class InitViewsTask implements Runnable {

	private final TabSwitcherPopup popup;
	private final int orientation;

	InitViewsTask(TabSwitcherPopup popup, int orientation) {
		this.popup = popup;
		this.orientation = orientation;
	}

	@Override
	public void run() {
		TabSwitcherPopup.initViews(popup, orientation);
	}
}
