/*
 * Acts only when the animation ends. It finds the feature grid on the page that the parent click
 * listener belongs to, then opens the feature at the clicked position.
 */
package com.bratania.ui.components;

import android.view.animation.Animation;

import com.bratania.R;
import com.bratania.ui.activities.MainActivity;

/**
 * When a feature's zoom ends, MainActivity opens that feature.
 */
class ItemZoomAnimationListener implements Animation.AnimationListener {

	private final FeatureItemClickListener parent;
	private final int position;

	ItemZoomAnimationListener(FeatureItemClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The page is reached through parent.parent.navView.pageViews and parent.parent.index. The
		// grid is looked up by id each time rather than held.
		CustomGridView grid = (CustomGridView) parent.parent.navView.pageViews.get(parent.parent.index)
				.findViewById(R.id.ud_spec_gridview);
		// The adapter item at this position must be an Integer feature id, or the cast throws.
		MainActivity.instance.openFeature((Integer) grid.getAdapter().getItem(position));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
