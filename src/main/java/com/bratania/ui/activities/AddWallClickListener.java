/*
 * Handles the add-wallpaper button by opening the system image picker on external images.
 */
package com.bratania.ui.activities;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Picks a picture of the gallery to add (request 1).
 */
class AddWallClickListener implements View.OnClickListener {

	private final WallManagerActivity activity;

	AddWallClickListener(WallManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Request code 1 is how the wallpaper screen's result handler recognises the picked image.
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}
}
