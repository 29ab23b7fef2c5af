/*
 * Attached to MapPoiSearchView's keyword field, it hands that field to searchButtonProcess on the
 * search action.
 */
package com.bratania.ui.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search key searches the typed keyword.
 */
class EditorActionHandler implements TextView.OnEditorActionListener {

	private final MapPoiSearchView view;

	EditorActionHandler(MapPoiSearchView view) {
		this.view = view;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			view.searchButtonProcess(v);
			// true marks the action as handled; false leaves every other action to the keyboard's
			// usual handling.
			return true;
		}
		return false;
	}
}
