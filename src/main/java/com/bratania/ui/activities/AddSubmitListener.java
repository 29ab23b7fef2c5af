/*
 * Handles the mobile-view add dialog's confirm button: it reads the typed text and passes it to
 * the mobile-view list screen.
 */
package com.bratania.ui.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Adds the typed URL to the mobile-view list; an empty entry adds nothing.
 */
class AddSubmitListener implements DialogInterface.OnClickListener {

	private final MobileViewListActivity activity;
	private final EditText input;

	AddSubmitListener(MobileViewListActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Trimming makes a blank or whitespace-only entry add nothing.
		String url = input.getText().toString().trim();
		if (url.length() > 0) {
			activity.addMobileViewUrl(url);
		}
	}
}
