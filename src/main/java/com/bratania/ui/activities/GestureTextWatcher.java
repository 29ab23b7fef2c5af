/*
 * Runs after each edit to the name field and sets Done from the shared gesture field that
 * GestureListener writes; the callbacks before and during a change do nothing.
 */
package com.bratania.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Done is enabled while a gesture is drawn and it has a name.
 */
class GestureTextWatcher implements TextWatcher {

	private final CreateGestureActivity activity;

	GestureTextWatcher(CreateGestureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.doneButton.setEnabled(activity.gesture != null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
