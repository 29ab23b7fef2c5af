/*
 * Clears the mobile-view list when the confirm button of the clear dialog is pressed.
 */
package com.bratania.ui.activities;

import android.content.DialogInterface;

/**
 * Empties the mobile-view list once confirmed.
 */
class ClearMessageListener implements DialogInterface.OnClickListener {

	private final MobileViewListActivity activity;

	ClearMessageListener(MobileViewListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Called for whichever button this listener is attached to.
		activity.clearMobileViewUrls();
	}
}
