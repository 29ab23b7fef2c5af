/*
 * Maps a tap on the menu list to a feature through MENU_ITEMS, closes the menu, then opens that
 * feature.
 */
package com.bratania.ui.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * Runs the tapped entry of the main menu's current page and closes the menu.
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {

	private final MainActivity activity;

	MenuItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is the menu's current page, so the same position gives different features on
		// different pages.
		int feature = MainActivity.MENU_ITEMS[activity.optionsMenu.getCurrentPage()][position];
		activity.optionsMenu.dismiss();
		activity.openFeature(feature);
	}
}
