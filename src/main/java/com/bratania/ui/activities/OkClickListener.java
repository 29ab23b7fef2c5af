/*
 * Saves both check boxes into the app's preferences, then returns RESULT_OK to the caller.
 */
package com.bratania.ui.activities;

import android.app.Activity;
import android.view.View;

import com.bratania.settings.AppSettings;

/**
 * The exit dialog's OK: saves the two choices and answers that the app may exit.
 */
class OkClickListener implements View.OnClickListener {

	private final ExitDialogActivity activity;

	OkClickListener(ExitDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// commit writes the preferences at once, before the activity finishes.
		AppSettings.getInstance().preferences.edit()
				.putBoolean("EXIT_CLEAR_HISTORY", activity.clearHistoryBox.isChecked())
				.putBoolean("EXIT_DONT_PROMPT", activity.rememberBox.isChecked()).commit();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
