/*
 * On each expansion, every other index from 0 to mainCategories.size() - 1 is collapsed, so the
 * list's groups are expected to follow mainCategories.
 */
package com.bratania.ui.activities;

import android.widget.ExpandableListView;

/**
 * One place category open at a time.
 */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	private final MapPoiSearchView view;

	GroupExpandListener(MapPoiSearchView view) {
		this.view = view;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		for (int i = 0; i < view.mainCategories.size(); i++) {
			if (i != groupPosition) {
				view.expListView.collapseGroup(i);
			}
		}
	}
}
