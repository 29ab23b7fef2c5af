/*
 * Moves to drawing using the whole screenshot, skipping the crop.
 */
package com.bratania.ui.activities;

import android.view.View;

/**
 * The whole screenshot is drawn on.
 */
class CropAllListener extends CropSelectListener {

	CropAllListener(CropActivity activity) {
		super(activity);
	}

	@Override
	public void onClick(View v) {
		toGraffiti();
	}
}
