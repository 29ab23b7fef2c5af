package com.bratania.ui.activities;

import android.view.View;

/**
 * The empty URL field starts with "http://" when it takes the focus.
 */
class FocusChangeListener implements View.OnFocusChangeListener {

	private final CreateGestureActivity activity;

	FocusChangeListener(CreateGestureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && activity.urlEditText.getText().length() == 0) {
			activity.urlEditText.setText("http://");
			// The cursor goes after the prefix so that typing continues the address; a field that
			// already has text is left alone, and losing focus does nothing.
			activity.urlEditText.setSelection(activity.urlEditText.getText().length());
		}
	}
}
