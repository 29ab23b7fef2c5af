/*
 * Runs on the main looper, so every step touches views on the UI thread whichever thread sends the
 * message. Codes not listed are ignored.
 */
package com.bratania.ui.components;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the tab switcher's steps on the UI thread: 1 show (arg1 the mode), 2 zoom into the current
 * card, 3 the adapter is ready, 7 the close-all button after a change, 8 a thumbnail (obj) for the
 * tab arg1.
 */
class TabSwitcherHandler extends Handler {

	private final TabSwitcherPopup popup;

	TabSwitcherHandler(TabSwitcherPopup popup) {
		super(Looper.getMainLooper());
		this.popup = popup;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				TabSwitcherPopup.updateViewPager(popup, msg.arg1);
				break;
			case 2:
				// If there is no animation, or currentIndex falls outside the tab list (for
				// example -1, or equal to tabs.size()), the switcher is dismissed at once.
				if (popup.enterAnimation != null && popup.currentIndex >= 0 && popup.currentIndex < popup.tabs.size()) {
					popup.tabs.get(popup.currentIndex).startAnimation(popup.enterAnimation);
				} else {
					popup.dismiss();
				}
				break;
			case 3:
				// The adapter is set before postShow, so the pager has pages when it is shown with
				// mode 0.
				popup.viewPager.setAdapter(popup.tabAdapter);
				TabSwitcherPopup.postShow(popup, 0);
				break;
			case 7:
				TabSwitcherPopup.toggleCloseAll(popup, popup.tabs.size() > 1);
				break;
			case 8:
				TabSwitcherPopup.updateTabThumbnail(popup, msg.obj, msg.arg1);
				break;
		}
	}
}
