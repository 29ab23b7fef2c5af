/*
 * Listens for group expands in one of DownloadView's two expandable lists. isFinish picks which of
 * the view's two saved group indexes it writes.
 */
package com.bratania.ui.components;

import android.widget.ExpandableListView;

/**
 * One group open at a time; the open one is remembered for the list's next load.
 */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	private final DownloadView view;
	private final ExpandableListView listView;
	private final boolean isFinish;

	GroupExpandListener(DownloadView view, ExpandableListView listView, boolean isFinish) {
		this.view = view;
		this.listView = listView;
		this.isFinish = isFinish;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// The group count is read from the adapter on every expand, so it follows adapter reloads.
		// Every other group is collapsed, which leaves at most one group open.
		for (int i = 0; i < listView.getExpandableListAdapter().getGroupCount(); i++) {
			if (i != groupPosition) {
				listView.collapseGroup(i);
			}
		}
		// LoadPageRunnable reads this saved index through expandSavedGroup the next time it fills
		// the list.
		if (isFinish) {
			view.finishPageIndex = groupPosition;
		} else {
			view.downloadPageIndex = groupPosition;
		}
	}
}
