/*
 * Posts one runnable to the popup's handler. That runnable loops over the tabs, asks MainActivity
 * for each thumbnail, and sends each one back with its index in arg1.
 */
package com.bratania.ui.components;

import android.os.Message;

import com.bratania.ui.activities.MainActivity;

/**
 * Renews every card's thumbnail: each is taken on the UI thread and handed on as message 8.
 */
class TabSwitcherWorker implements Runnable {

	private final TabSwitcherPopup popup;

	TabSwitcherWorker(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		popup.handler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < popup.tabs.size(); i++) {
					// The thumbnail is taken now, but it reaches the card only when message 8 is
					// handled, after this loop has finished.
					Message message = Message.obtain(popup.handler, 8, i, 0, MainActivity.instance.getTabThumbnail(i));
					popup.handler.sendMessage(message);
				}
			}
		});
	}
}
