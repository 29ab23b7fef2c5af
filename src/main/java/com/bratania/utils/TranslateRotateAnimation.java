/*
 * An Animation that, as time runs from 0 to 1, turns the view about its centre by a growing share
 * of the angle and shifts it by the same share of the offset.
 */
package com.bratania.utils;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view by (dx, dy) while turning it about its centre up to the given degrees.
 */
public class TranslateRotateAnimation extends Animation {

	private final int dx;
	private final int dy;
	private final float degrees;
	private float pivotX;
	private float pivotY;

	public TranslateRotateAnimation(int dx, int dy, float degrees) {
		this.dx = dx;
		this.dy = dy;
		this.degrees = degrees;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		pivotX = width / 2f;
		pivotY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		// setRotate resets the matrix, then the shift is applied after the turn, so at time 0.5
		// with 90 degrees and dx 100 the view is turned 45 degrees and moved 50 px right.
		matrix.setRotate(degrees * interpolatedTime, pivotX, pivotY);
		matrix.postTranslate(dx * interpolatedTime, dy * interpolatedTime);
	}
}
