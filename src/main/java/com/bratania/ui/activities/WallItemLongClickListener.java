/*
 * Turns on the grid's edit mode when any wallpaper is long-pressed.
 */
package com.bratania.ui.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press enters edit mode, where a tap deletes.
 */
class WallItemLongClickListener implements AdapterView.OnItemLongClickListener {

	private final WallManagerActivity activity;

	WallItemLongClickListener(WallManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.wallAdapter.setEditMode(true);
		// Returning true consumes the long press, so the grid does not also fire an item click for
		// the same touch.
		return true;
	}
}
