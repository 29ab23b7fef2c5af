/*
 * Opens the AdBlockRuleStore, reads its wallpapers and closes the database on this thread, and
 * only then sends message 1 with the list to uiHandler. The UI thread therefore receives the data
 * without touching the database.
 */
package com.bratania.ui.activities;

import android.os.Message;

import com.bratania.model.AdBlockRuleStore;

/**
 * Reads the wallpapers off the UI thread and hands them to the grid.
 */
class LoadWallRunnable implements Runnable {

	final WallManagerActivity activity;

	LoadWallRunnable(WallManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AdBlockRuleStore store = new AdBlockRuleStore(activity).open();
		Message msg = Message.obtain(activity.uiHandler, 1, store.getWallpapers());
		store.db.close();
		activity.uiHandler.sendMessage(msg);
	}
}
