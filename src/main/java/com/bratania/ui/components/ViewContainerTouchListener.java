/*
 * Forwards every touch on the container to the popup's pager and returns whether the pager handled
 * it. This lets drags outside the cards still turn pages.
 */
package com.bratania.ui.components;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swipes beside the tab cards still move the pager.
 */
class ViewContainerTouchListener implements View.OnTouchListener {

	private final TabSwitcherPopup popup;

	ViewContainerTouchListener(TabSwitcherPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return popup.viewPager.dispatchTouchEvent(event);
	}
}
