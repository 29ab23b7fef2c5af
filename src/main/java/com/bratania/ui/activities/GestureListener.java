/*
 * Tracks the gesture drawn on the overlay in CreateGestureActivity's shared gesture field, which
 * GestureTextWatcher also reads. Starting a stroke clears the field and ending one sets it, and
 * each step switches the Done button to match.
 */
package com.bratania.ui.activities;

import android.gesture.GestureOverlayView;
import android.view.MotionEvent;

/**
 * Keeps the gesture drawn on the overlay; Done is enabled once there is one.
 */
class GestureListener implements GestureOverlayView.OnGestureListener {

	private final CreateGestureActivity activity;

	GestureListener(CreateGestureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		// A new stroke drops the previous gesture, so Done stays off until the stroke ends.
		activity.doneButton.setEnabled(false);
		activity.gesture = null;
	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		// getGesture can return null, and then Done stays disabled.
		activity.gesture = overlay.getGesture();
		activity.doneButton.setEnabled(activity.gesture != null);
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
	}
}
