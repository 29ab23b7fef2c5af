/*
 * Loads the wallpaper at the given path as a drawable and posts it to the activity's uiHandler as
 * message 0, which sets it as the screen's background.
 */
package com.bratania.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Message;

/**
 * Shows the current wallpaper behind the wallpaper screen.
 */
class WallPathRunnable implements Runnable {

	private final WallManagerActivity activity;
	private final String path;

	WallPathRunnable(WallManagerActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		Drawable wall = WallManagerActivity.getWallDrawable(activity, path);
		// When loading yields nothing, no message is sent and the background stays as it was.
		if (wall != null) {
			activity.uiHandler.sendMessage(Message.obtain(activity.uiHandler, 0, wall));
		}
	}
}
