/*
 * An animation listener that reacts only to the end of an animation, by dismissing the popup it
 * was built with. Start and repeat do nothing.
 */
package com.bratania.ui.components;

import android.view.animation.Animation;

/**
 * Closes the tab switcher when the zoom into a card ends.
 */
class ZoomAnimationListener implements Animation.AnimationListener {

	private final TabSwitcherPopup popup;

	ZoomAnimationListener(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		popup.dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
