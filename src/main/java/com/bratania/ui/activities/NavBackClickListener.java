/*
 * All behaviour comes from DefaultBrowserBackListener, bound to the nav centre activity.
 */
package com.bratania.ui.activities;

/**
 * Closes the nav centre.
 */
class NavBackClickListener extends DefaultBrowserBackListener {

	NavBackClickListener(NavCenterActivity activity) {
		super(activity);
	}
}
