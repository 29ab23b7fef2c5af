/*
 * Reuses DefaultBrowserBackListener's back behaviour for the user centre unchanged.
 */
package com.bratania.ui.activities;

/**
 * Closes the user centre.
 */
class UserCenterExitClickListener extends DefaultBrowserBackListener {

	UserCenterExitClickListener(UserCenterActivity activity) {
		super(activity);
	}
}
