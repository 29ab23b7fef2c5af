/*
 * Moves to drawing after cutting the address bar's height off the top of the screenshot.
 */
package com.bratania.ui.activities;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The page, below the address bar, becomes the screenshot to draw on.
 */
class CropSelectPageListener extends CropSelectListener {

	CropSelectPageListener(CropActivity activity) {
		super(activity);
	}

	@Override
	public void onClick(View v) {
		Bitmap shot = MainActivity.instance.getScreenshot();
		// Limits the cut so at least one row is left. For example, a bar of 100 and a shot 80 high
		// give top 79 and a 1-row result; no shot gives top 0 and no cut.
		int top = Math.min(MainActivity.instance.getTopBarHeight(), shot == null ? 0 : shot.getHeight() - 1);
		// When top is 0 or less, the screenshot is left unchanged.
		if (shot != null && top > 0) {
			MainActivity.instance.setScreenshot(Bitmap.createBitmap(shot, 0, top, shot.getWidth(), shot.getHeight() - top));
		}
		toGraffiti();
	}
}
