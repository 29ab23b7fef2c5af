/*
 * activity.gesture is read when the Runnable runs, not when it is made, so the overlay shows
 * whatever the field holds at that moment.
 */
package com.bratania.ui.activities;

import android.gesture.GestureOverlayView;

/**
 * Shows the activity's gesture on the overlay.
 */
class LoadGestureRunnable implements Runnable {

	private final CreateGestureActivity activity;
	private final GestureOverlayView overlay;

	LoadGestureRunnable(CreateGestureActivity activity, GestureOverlayView overlay) {
		this.activity = activity;
		this.overlay = overlay;
	}

	@Override
	public void run() {
		overlay.setGesture(activity.gesture);
	}
}
