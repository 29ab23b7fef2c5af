/*
 * Clears the switcher popup's addingTab flag when run; the popup holds no other state that this
 * task touches.
 */
package com.bratania.ui.components;

/**
 * Once the added or chosen tab's page is selected, the cards show their close buttons again.
 */
class AddedTabSelectedTask implements Runnable {

	private final TabSwitcherPopup popup;

	AddedTabSelectedTask(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		popup.addingTab = false;
	}
}
