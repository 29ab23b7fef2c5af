/*
 * Reuses DefaultBrowserBackListener's back behaviour for the wallpaper screen unchanged.
 */
package com.bratania.ui.activities;

/**
 * Closes the wallpaper screen.
 */
class WallBackClickListener extends DefaultBrowserBackListener {

	WallBackClickListener(WallManagerActivity activity) {
		super(activity);
	}
}
