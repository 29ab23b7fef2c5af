/*
 * Key listener on the tab switcher's content that turns the back key into a dismiss of the popup.
 */
package com.bratania.ui.components;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back closes the tab switcher.
 */
class ContentKeyListener implements View.OnKeyListener {

	private final TabSwitcherPopup popup;

	ContentKeyListener(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the release of back is acted on, so one press dismisses once; that event is
		// consumed, while every other key passes on unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			popup.dismiss();
			return true;
		}
		return false;
	}
}
