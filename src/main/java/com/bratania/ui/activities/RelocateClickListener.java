/*
 * Forwards the relocate button's click to startLocating on the map search view.
 */
package com.bratania.ui.activities;

import android.view.View;

/**
 * Locates again.
 */
class RelocateClickListener implements View.OnClickListener {

	private final MapPoiSearchView view;

	RelocateClickListener(MapPoiSearchView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.startLocating();
	}
}
