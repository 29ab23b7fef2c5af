/*
 * Sends the screenshot on to the drawing screen. The base click replaces the screenshot with the
 * cropped area first, while toGraffiti starts the drawing screen and closes the crop screen for
 * every variant.
 */
package com.bratania.ui.activities;

import android.content.Intent;
import android.view.View;

/**
 * The selection becomes the screenshot to draw on.
 */
class CropSelectListener implements View.OnClickListener {

	final CropActivity activity;

	CropSelectListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Replaces the screenshot only when one exists; toGraffiti runs either way.
		if (MainActivity.instance.getScreenshot() != null) {
			MainActivity.instance.setScreenshot(activity.cropView.getSubsetBitmap());
		}
		toGraffiti();
	}

	/** Hands the screenshot on to the drawing screen. */
	final void toGraffiti() {
		// The drawing screen is started before the crop screen closes.
		activity.startActivity(new Intent(activity, GraffitiActivity.class));
		activity.close();
	}
}
