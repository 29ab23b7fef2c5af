/*
 * Bound to the main looper, so hiding the hint runs on the UI thread whichever thread sends
 * message 0. Any other code is ignored.
 */
package com.bratania.ui.components;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Message 0 hides the arc menu's control hint.
 */
class MenuHandler extends Handler {

	private final CustomArcMenu menu;

	MenuHandler(CustomArcMenu menu) {
		super(Looper.getMainLooper());
		this.menu = menu;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			menu.controlHint.setVisibility(View.GONE);
		}
	}
}
