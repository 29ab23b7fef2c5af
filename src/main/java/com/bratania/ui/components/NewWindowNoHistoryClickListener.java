/*
 * Identical to NewWindowClickListener except for the flag: it passes false to
 * TabSwitcherPopup.addNewTab.
 */
package com.bratania.ui.components;

import android.view.View;

/**
 * Opens a new tab that keeps no history from the tab switcher.
 */
class NewWindowNoHistoryClickListener implements View.OnClickListener {

	private final TabSwitcherPopup popup;

	NewWindowNoHistoryClickListener(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		TabSwitcherPopup.addNewTab(popup, false);
	}
}
