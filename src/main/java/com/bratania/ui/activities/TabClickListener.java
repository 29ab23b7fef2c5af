/*
 * Forwards a tab title's click, with its view, to onTabClick on the map search view.
 */
package com.bratania.ui.activities;

import android.view.View;

/**
 * A tab title shows or hides its tab.
 */
class TabClickListener implements View.OnClickListener {

	private final MapPoiSearchView view;

	TabClickListener(MapPoiSearchView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.onTabClick(v);
	}
}
