/*
 * Calls the nav view's dismiss with false on a tap; the listener keeps only the view.
 */
package com.bratania.ui.components;

import android.view.View;

/**
 * The drop-up button folds the home panel.
 */
class DropUpClickListener implements View.OnClickListener {

	private final CustomUrlNavView nv;

	DropUpClickListener(CustomUrlNavView nv) {
		this.nv = nv;
	}

	@Override
	public void onClick(View v) {
		nv.dismiss(false);
	}
}
