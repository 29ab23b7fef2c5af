/*
 * Leaves the crop screen through the activity's own close method.
 */
package com.bratania.ui.activities;

import android.view.View;

/**
 * Closes the crop screen.
 */
class CancelCropListener implements View.OnClickListener {

	private final CropActivity activity;

	CancelCropListener(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}
