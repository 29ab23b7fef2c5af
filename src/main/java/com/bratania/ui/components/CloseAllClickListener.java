/*
 * Forwards the close-all button's tap to the popup's static closeOtherTabs; the listener keeps no
 * state of its own.
 */
package com.bratania.ui.components;

import android.view.View;

/**
 * Closes every tab but the current one.
 */
class CloseAllClickListener implements View.OnClickListener {

	private final TabSwitcherPopup popup;

	CloseAllClickListener(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		TabSwitcherPopup.closeOtherTabs(popup);
	}
}
