/*
 * Holds one fade-in animation, from fully transparent to opaque over 300 ms, built in the
 * package-private constructor.
 */
package com.bratania.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The app's shared view animations: showing fades a view in.
 */
public final class AnimationConfig {

	public final Animation showAnimation;

	AnimationConfig() {
		showAnimation = new AlphaAnimation(0f, 1f);
		showAnimation.setDuration(300);
	}
}
