/*
 * Does all its work through LoadWallRunnable, built with only the activity.
 */
package com.bratania.ui.activities;

/**
 * Reads the wallpapers again after a change.
 */
class RefreshWallRunnable extends LoadWallRunnable {

	RefreshWallRunnable(WallManagerActivity activity, int wallId) {
		super(activity);
	}
}
