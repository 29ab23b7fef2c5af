/*
 * Passes true to toggleCloseAll only when there are two or more tabs. Returning true consumes the
 * long press, so no click follows it.
 */
package com.bratania.ui.components;

import android.view.View;

/**
 * A long press on a tab card offers to close all other tabs.
 */
class TabAdapterListener implements View.OnLongClickListener {

	private final TabSwitcherPopup popup;

	TabAdapterListener(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onLongClick(View card) {
		TabSwitcherPopup.toggleCloseAll(popup, popup.tabs.size() > 1);
		return true;
	}
}
