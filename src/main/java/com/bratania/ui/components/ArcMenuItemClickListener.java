/*
 * Wraps an arc item's click listener: the arc folds at once with no animation, then the wrapped
 * action runs with the same view.
 */
package com.bratania.ui.components;

import android.view.View;

/**
 * Runs an arc item's action and folds the arc at once.
 */
class ArcMenuItemClickListener implements View.OnClickListener {

	private final CustomArcMenu menu;
	private final View.OnClickListener listener;

	ArcMenuItemClickListener(CustomArcMenu menu, View.OnClickListener listener) {
		this.menu = menu;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		CustomArcMenu.toggleImmediately(menu);
		listener.onClick(v);
	}
}
