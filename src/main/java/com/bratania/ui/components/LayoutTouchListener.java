/*
 * Shared by the left, right and centre indicator views. It acts only on ACTION_UP and returns true
 * for every event, so it consumes all touches.
 */
package com.bratania.ui.components;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the left or right indicator turns the panel's page that way; on the centre one it opens
 * or folds the panel.
 */
class LayoutTouchListener implements View.OnTouchListener {

	private final CustomUrlNavView nv;

	LayoutTouchListener(CustomUrlNavView nv) {
		this.nv = nv;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == nv.leftIndicator) {
				// On page 0 this asks for item -1, and ViewPager clamps the index into its range.
				nv.viewPager.setCurrentItem(nv.currPageId - 1);
			} else if (v == nv.rightIndicator) {
				nv.viewPager.setCurrentItem(nv.currPageId + 1);
			} else {
				nv.toggleNav();
			}
		}
		return true;
	}
}
