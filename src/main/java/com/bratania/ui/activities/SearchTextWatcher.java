/*
 * After each edit, swaps the suggestion adapter's contents for the names from
 * PoiSearchHelper.suggestions. The other two callbacks do nothing.
 */
package com.bratania.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Offers the place types that start with the typed text.
 */
class SearchTextWatcher implements TextWatcher {

	private final MapPoiSearchView view;

	SearchTextWatcher(MapPoiSearchView view) {
		this.view = view;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing first keeps names from an earlier text from piling up.
		view.suggestAdapter.clear();
		view.suggestAdapter.addAll(view.poiHelper.suggestions(s.toString()));
		// The box filters what it offers by the text; it is filtered again over the new names.
		view.suggestAdapter.getFilter().filter(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
