/*
 * Adds no behaviour of its own; everything runs as LoadGestureRunnable does with the same activity
 * and overlay.
 */
package com.bratania.ui.activities;

import android.gesture.GestureOverlayView;

/**
 * Shows the gesture restored from the saved state on the overlay.
 */
class RestoreGestureRunnable extends LoadGestureRunnable {

	RestoreGestureRunnable(CreateGestureActivity activity, GestureOverlayView overlay) {
		super(activity, overlay);
	}
}
