/*
 * One instance goes on the panel's opening animator with expanding true, and another on the
 * folding animator with expanding false.
 */
package com.bratania.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the panel's pager as it starts opening and hides it once folded.
 */
class IndicatorVisibilityListener extends AnimatorListenerAdapter {

	private final CustomUrlNavView nv;
	private final boolean expanding;

	IndicatorVisibilityListener(CustomUrlNavView nv, boolean expanding) {
		this.nv = nv;
		this.expanding = expanding;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// The pager becomes visible before the first frame, so the growing height shows from the
		// start.
		if (expanding) {
			nv.viewPager.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The pager is hidden only after the last frame, so the shrinking height stays visible and
		// the folded pager takes no space.
		if (!expanding) {
			nv.viewPager.setVisibility(View.GONE);
		}
	}
}
