/*
 * Passes true to TabSwitcherPopup.addNewTab. NewWindowNoHistoryClickListener is the same except
 * that it passes false.
 */
package com.bratania.ui.components;

import android.view.View;

/**
 * Opens a new tab from the tab switcher.
 */
class NewWindowClickListener implements View.OnClickListener {

	private final TabSwitcherPopup popup;

	NewWindowClickListener(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		TabSwitcherPopup.addNewTab(popup, true);
	}
}
