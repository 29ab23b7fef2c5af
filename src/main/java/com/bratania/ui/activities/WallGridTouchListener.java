/*
 * Lets a tap on empty grid space end edit mode: on finger-up it maps the touch point to a cell
 * and, when none is hit, switches the adapter back to normal mode.
 */
package com.bratania.ui.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A tap on the grid beside the pictures leaves edit mode.
 */
class WallGridTouchListener implements View.OnTouchListener {

	private final WallManagerActivity activity;

	WallGridTouchListener(WallManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// wallAdapter stays null until the list has loaded, so earlier touches are ignored.
		if (event.getAction() == MotionEvent.ACTION_UP && activity.wallAdapter != null && activity.wallAdapter.isEditMode()
				&& ((GridView) v).pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
			activity.wallAdapter.setEditMode(false);
		}
		// Returning false leaves the event to the grid, so its item clicks and long presses still
		// work.
		return false;
	}
}
