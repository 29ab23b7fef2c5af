/*
 * Forwards the search button's click, with the button itself, to searchButtonProcess on the map
 * search view.
 */
package com.bratania.ui.activities;

import android.view.View;

/**
 * The search button searches the typed keyword.
 */
class SearchClickListener implements View.OnClickListener {

	private final MapPoiSearchView view;

	SearchClickListener(MapPoiSearchView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.searchButtonProcess(v);
	}
}
