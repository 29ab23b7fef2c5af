/*
 * Every click, from whatever view it comes, goes to WallManagerActivity.openWallCenter.
 */
package com.bratania.ui.activities;

import android.view.View;

/**
 * Opens the wallpaper centre.
 */
class DownloadMoreClickListener implements View.OnClickListener {

	private final WallManagerActivity activity;

	DownloadMoreClickListener(WallManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openWallCenter();
	}
}
