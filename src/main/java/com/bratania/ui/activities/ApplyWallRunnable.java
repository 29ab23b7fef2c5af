/*
 * Applies a chosen wallpaper: it saves the choice, then hands the wallpaper to the screen's
 * handler as message 2.
 */
package com.bratania.ui.activities;

import android.os.Message;

import com.bratania.model.items.WallPaperItem;

/**
 * Marks the wallpaper as chosen and hands it back as the screen's result.
 */
class ApplyWallRunnable implements Runnable {

	private final WallManagerActivity activity;
	private final WallPaperItem wall;

	/**
	 * normalApply is accepted but not stored.
	 */
	ApplyWallRunnable(WallManagerActivity activity, WallPaperItem wall, boolean normalApply) {
		this.activity = activity;
		this.wall = wall;
	}

	@Override
	public void run() {
		// The wallpaper is saved as selected before the message is sent, so the handler sees it
		// already recorded.
		WallManagerActivity.saveSelectedWall(activity, wall);
		activity.uiHandler.sendMessage(Message.obtain(activity.uiHandler, 2, wall));
	}
}
