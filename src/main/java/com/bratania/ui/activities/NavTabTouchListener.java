/*
 * On release, maps the touched tab to its page: tab1 to 0, tab2 to 1, any other view to 2.
 * NavPageChangeListener then moves the tab mark.
 */
package com.bratania.ui.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching a tab of the nav centre shows its page.
 */
class NavTabTouchListener implements View.OnTouchListener {

	private final NavCenterActivity activity;

	NavTabTouchListener(NavCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.viewPager.setCurrentItem(v == activity.tab1 ? 0 : v == activity.tab2 ? 1 : 2);
		}
		return true;
	}
}
