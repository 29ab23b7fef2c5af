/*
 * The card's index in popup.tabs picks the tab. A card not in that list passes -1 to selectTab.
 */
package com.bratania.ui.components;

import android.view.View;

/**
 * Tapping a tab card selects that tab.
 */
class TabClickCallback implements View.OnClickListener {

	private final TabSwitcherPopup popup;

	TabClickCallback(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View card) {
		popup.selectTab(popup.tabs.indexOf(card));
	}
}
