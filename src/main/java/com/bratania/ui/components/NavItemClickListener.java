/*
 * Each grid item view carries its NineItem as its tag, and an id of -1 marks the more item.
 */
package com.bratania.ui.components;

import android.view.View;

import com.bratania.R;
import com.bratania.model.items.NineItem;
import com.bratania.ui.activities.MainActivity;

/**
 * Opens a tapped site of the site grid in the current tab; "more" opens the nav centre.
 */
class NavItemClickListener implements View.OnClickListener {

	private final CustomUrlNavView nv;

	NavItemClickListener(CustomUrlNavView nv) {
		this.nv = nv;
	}

	@Override
	public void onClick(View v) {
		NineItem item = (NineItem) v.getTag();
		// The more item leaves the panel showing. Only a real site dismisses the panel.
		if (item.id == -1) {
			MainActivity.instance.openFeature(R.string.feature_nav_centre);
			return;
		}
		// The panel is dismissed before the site's URL is loaded in the current tab.
		nv.dismiss(false);
		MainActivity.instance.loadHome(item.url);
	}
}
