/*
 * Update listener for a float ValueAnimator. On each frame it writes the animated value into the
 * pager's layout height.
 */
package com.bratania.ui.components;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Sets the panel pager's height to the animated value.
 */
class IndicatorAnimListener implements ValueAnimator.AnimatorUpdateListener {

	private final CustomUrlNavView nv;

	IndicatorAnimListener(CustomUrlNavView nv) {
		this.nv = nv;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		ViewGroup.LayoutParams lp = nv.viewPager.getLayoutParams();
		// The animator must produce Float values, and the cast throws otherwise. The value is
		// truncated, so 120.7f gives a height of 120 pixels.
		lp.height = ((Float) animation.getAnimatedValue()).intValue();
		// Setting the params again is what makes the new height cause a layout pass.
		nv.viewPager.setLayoutParams(lp);
	}
}
