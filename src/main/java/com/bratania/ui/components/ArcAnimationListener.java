/*
 * Listens to one child's move in the arc layout's toggle. Only the listener made for the last
 * child reports back, so the layout learns once that the whole toggle has finished.
 */
package com.bratania.ui.components;

import android.view.animation.Animation;

/**
 * When the arc's last child has moved, the toggle is finished.
 */
class ArcAnimationListener implements Animation.AnimationListener {

	private final CustomArcLayout layout;
	private final boolean isLast;

	ArcAnimationListener(CustomArcLayout layout, boolean isLast) {
		this.layout = layout;
		this.isLast = isLast;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (isLast) {
			// The end callback is posted rather than run at once, so the layout's follow-up runs
			// after the current animation pass completes.
			layout.post(new Runnable() {
				@Override
				public void run() {
					CustomArcLayout.onToggleAnimationEnd(layout);
				}
			});
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
