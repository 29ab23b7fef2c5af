/*
 * Starts a prepared Animation on the item view when run. Whatever must happen at the end has to be
 * set on the animation beforehand, such as ItemZoomAnimationListener.
 */
package com.bratania.ui.components;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts a feature item's zoom.
 */
class StartItemAnimationRunnable implements Runnable {

	private final View itemView;
	private final Animation animation;

	StartItemAnimationRunnable(FeatureItemClickListener parent, View itemView, Animation animation) {
		this.itemView = itemView;
		this.animation = animation;
	}

	@Override
	public void run() {
		itemView.startAnimation(animation);
	}
}
