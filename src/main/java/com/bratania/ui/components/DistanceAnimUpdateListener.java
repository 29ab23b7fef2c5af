/*
 * On each frame, scrolls the nav view's horizontal scroll to the animated value, truncated to
 * whole pixels; the animator must produce Float values.
 */
package com.bratania.ui.components;

import android.animation.ValueAnimator;

/**
 * Scrolls the hot bar to the animated distance.
 */
class DistanceAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	private final CustomUrlNavView nv;

	DistanceAnimUpdateListener(CustomUrlNavView nv) {
		this.nv = nv;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		nv.horizontalScroll.scrollTo(((Float) animation.getAnimatedValue()).intValue(), 0);
	}
}
