/*
 * Makes the spinner visible and starts the loading_rotate animation on it; SpinnerStartRunnable
 * undoes both. It touches views, so it belongs on the UI thread.
 */
package com.bratania.ui.activities;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.bratania.R;

/**
 * Shows the spinner and turns it.
 */
class SpinnerShowRunnable implements Runnable {

	private final UserCenterActivity activity;
	private final View spinner;

	SpinnerShowRunnable(UserCenterActivity activity, View spinner) {
		this.activity = activity;
		this.spinner = spinner;
	}

	@Override
	public void run() {
		spinner.setVisibility(View.VISIBLE);
		spinner.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading_rotate));
	}
}
