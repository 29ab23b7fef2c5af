/*
 * Clears the chosen wallpaper in the store, closes its database, then posts message 2 with no
 * object to the activity's uiHandler.
 */
package com.bratania.ui.activities;

import android.os.Message;
import android.view.View;

import com.bratania.model.AdBlockRuleStore;

/**
 * "No wallpaper": none is chosen, and that goes back as the result.
 */
class NoWallClickListener implements View.OnClickListener {

	private final WallManagerActivity activity;

	NoWallClickListener(WallManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AdBlockRuleStore store = new AdBlockRuleStore(activity).open();
		store.clearSelected();
		store.db.close();
		activity.uiHandler.sendMessage(Message.obtain(activity.uiHandler, 2, null));
	}
}
