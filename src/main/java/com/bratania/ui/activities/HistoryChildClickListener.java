/*
 * The child is the history adapter's map, whose "url" holds the address;
 * MainActivity.instance.loadHome opens it, and returning true ends the handling of the click.
 */
package com.bratania.ui.activities;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.Map;

/**
 * Opens a tapped history entry in the current tab.
 */
class HistoryChildClickListener implements ExpandableListView.OnChildClickListener {

	private final BookmarkHistoryView view;

	HistoryChildClickListener(BookmarkHistoryView view) {
		this.view = view;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Map<?, ?> child = (Map<?, ?>) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
		MainActivity.instance.loadHome((String) child.get("url"));
		return true;
	}
}
