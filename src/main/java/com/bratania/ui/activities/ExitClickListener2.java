package com.bratania.ui.activities;

/**
 * Closes the user centre.
 */
class ExitClickListener2 extends DefaultBrowserBackListener {

	ExitClickListener2(UserCenterActivity activity) {
		super(activity);
	}
}
