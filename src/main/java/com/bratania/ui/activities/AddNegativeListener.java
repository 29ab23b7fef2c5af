/*
 * Reuses the cancel listener unchanged, so it only dismisses the dialog.
 */
package com.bratania.ui.activities;

/**
 * Closes the mobile-view add dialog without adding.
 */
class AddNegativeListener extends AddCancelListener {

	AddNegativeListener(MobileViewListActivity activity) {
		super(activity);
	}
}
