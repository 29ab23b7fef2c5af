/*
 * Click listener for the hot bar's word views. The clicked view must be a TextView, because its
 * text is the search query.
 */
package com.bratania.ui.components;

import android.view.View;
import android.widget.TextView;

/**
 * Searches a tapped hot word; taps while the hot bar scrolls are ignored.
 */
class HotWordClickListener implements View.OnClickListener {

	private final CustomUrlNavView nv;

	HotWordClickListener(CustomUrlNavView nv) {
		this.nv = nv;
	}

	@Override
	public void onClick(View v) {
		// The nav view's enabled flag decides whether each tap is acted on.
		if (nv.enabled) {
			nv.searchWithCurrentEngine(((TextView) v).getText().toString());
		}
	}
}
