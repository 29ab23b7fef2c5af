/*
 * position indexes poiNames, so the grid's cells must follow that list; the chosen name becomes
 * the keyword through setSearchKeyword.
 */
package com.bratania.ui.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * A hot place type of the grid is searched.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	private final MapPoiSearchView view;

	ItemClickListener(MapPoiSearchView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
		view.setSearchKeyword(view.poiNames.get(position));
	}
}
