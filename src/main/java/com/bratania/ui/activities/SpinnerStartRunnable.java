/*
 * Stops the spinner's animation, then hides it, undoing what SpinnerShowRunnable sets up.
 */
package com.bratania.ui.activities;

import android.view.View;

/**
 * Stops the shown spinner and hides it: the user's facts are in place.
 */
class SpinnerStartRunnable implements Runnable {

	private final View spinner;

	SpinnerStartRunnable(UserCenterActivity activity, View spinner) {
		this.spinner = spinner;
	}

	@Override
	public void run() {
		spinner.clearAnimation();
		spinner.setVisibility(View.GONE);
	}
}
