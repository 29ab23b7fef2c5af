/*
 * Handles the whitelist add dialog's confirm button: it reads the typed text and passes it to the
 * whitelist screen for saving.
 */
package com.bratania.ui.activities;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Adds the typed URL to the whitelist; an empty entry adds nothing.
 */
class AddPositiveListener implements DialogInterface.OnClickListener {

	private final AdBlockerWhiteListActivity activity;
	private final EditText input;

	AddPositiveListener(AdBlockerWhiteListActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Trimming means a whitespace-only entry such as "   " has length 0 and adds nothing.
		String url = input.getText().toString().trim();
		if (url.length() > 0) {
			AdBlockerWhiteListActivity.addToWhiteList(activity, url);
		}
	}
}
