/*
 * The button's parent must be a card in popup.tabs, and a parent not found there is ignored.
 */
package com.bratania.ui.components;

import android.view.View;

import com.bratania.ui.activities.MainActivity;

/**
 * A card's close button closes its tab.
 */
class TabCloseCallback implements View.OnClickListener {

	private final TabSwitcherPopup popup;

	TabCloseCallback(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View button) {
		int index = popup.tabs.indexOf(button.getParent());
		if (index >= 0) {
			// After the tab closes, the adapter is told of the change and the title is updated for
			// whichever page the pager now shows.
			MainActivity.instance.closeTab(index, false, true);
			popup.tabAdapter.notifyDataSetChanged();
			popup.updateTitleAt(popup.viewPager.getCurrentItem());
		}
	}
}
