/*
 * Creates the zoom animation, stores it in enterAnimation, and then sends message 2 so the handler
 * starts it on the current card.
 */
package com.bratania.ui.components;

/**
 * After a card is chosen, zooms into it; the animation's end closes the switcher.
 */
class TabSwitchTask implements Runnable {

	private final TabSwitcherPopup popup;

	TabSwitchTask(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		popup.enterAnimation = popup.createZoomAnimation();
		popup.handler.sendEmptyMessage(2);
	}
}
