/*
 * Handles a dialog's cancel button by dismissing the dialog; it keeps nothing from the activity it
 * is given.
 */
package com.bratania.ui.activities;

import android.content.DialogInterface;

/**
 * Closes the add dialog without adding.
 */
class AddCancelListener implements DialogInterface.OnClickListener {

	AddCancelListener(android.app.Activity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
