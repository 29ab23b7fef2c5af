package com.bratania.ui.activities;

/**
 * Closes the wallpaper screen.
 */
class BackClickListener3 extends DefaultBrowserBackListener {

	BackClickListener3(WallManagerActivity activity) {
		super(activity);
	}
}
