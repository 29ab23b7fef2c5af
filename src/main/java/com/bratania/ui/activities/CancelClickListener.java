/*
 * Cancels in two ways: as a view listener it finishes the activity with a cancelled result, and as
 * a dialog listener it only dismisses the dialog.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

/**
 * Cancel: a dialog activity's button closes it; a dialog's button closes the dialog.
 */
class CancelClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

	private final Activity activity;

	CancelClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The caller's onActivityResult receives RESULT_CANCELED and no data.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
