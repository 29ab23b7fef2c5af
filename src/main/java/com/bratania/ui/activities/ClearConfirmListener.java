/*
 * Clears the whitelist when the confirm button of the clear dialog is pressed.
 */
package com.bratania.ui.activities;

import android.content.DialogInterface;

/**
 * Empties the whitelist once confirmed.
 */
class ClearConfirmListener implements DialogInterface.OnClickListener {

	private final AdBlockerWhiteListActivity activity;

	ClearConfirmListener(AdBlockerWhiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clears the list whichever button id this listener is attached to.
		AdBlockerWhiteListActivity.clearWhiteList(activity);
	}
}
