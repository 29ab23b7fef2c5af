/*
 * Chains the hot bar's scroll animation. When a forward run over a positive distance ends while
 * the hot popup is still shown, it starts the reverse run, which does not chain again because
 * forward is false.
 */
package com.bratania.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the hot bar has scrolled to its end, it scrolls back while it is still shown.
 */
class DistanceAnimListener extends AnimatorListenerAdapter {

	private final CustomUrlNavView nv;
	private final boolean forward;
	private final int distance;

	DistanceAnimListener(CustomUrlNavView nv, boolean forward, int distance) {
		this.nv = nv;
		this.forward = forward;
		this.distance = distance;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (forward && distance > 0 && nv.hotPopupShown) {
			nv.animateDistance(false);
		}
	}
}
