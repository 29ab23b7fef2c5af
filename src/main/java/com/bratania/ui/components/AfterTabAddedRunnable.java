/*
 * Refreshes the tab adapter first, so the new tab has a card before the popup is shown again with
 * mode 1.
 */
package com.bratania.ui.components;

/**
 * After a tab is added, the switcher shows it and zooms into it (mode 1).
 */
class AfterTabAddedRunnable implements Runnable {

	private final TabSwitcherPopup popup;

	AfterTabAddedRunnable(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		popup.tabAdapter.notifyDataSetChanged();
		TabSwitcherPopup.postShow(popup, 1);
	}
}
