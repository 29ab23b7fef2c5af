/*
 * Shows the tab switcher popup again through postShow with mode 0, unlike the mode 1 used after a
 * tab is added.
 */
package com.bratania.ui.components;

/**
 * Shows the tab switcher again over its new anchor.
 */
class AnchorUpdateTask implements Runnable {

	private final TabSwitcherPopup popup;

	AnchorUpdateTask(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		TabSwitcherPopup.postShow(popup, 0);
	}
}
