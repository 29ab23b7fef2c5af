/*
 * Builds a four-column CustomGridView over the adapter and inserts it into nv.pageViews at pageId.
 */
package com.bratania.ui.components;

import com.bratania.model.adapter.NineGridAdapter;

/**
 * Adds a page of the site grid to the home panel, on the UI thread.
 */
class PageAddRunnable implements Runnable {

	private final CustomUrlNavView nv;
	private final NineGridAdapter adapter;
	private final int pageId;

	PageAddRunnable(CustomUrlNavView nv, NineGridAdapter adapter, int pageId) {
		this.nv = nv;
		this.adapter = adapter;
		this.pageId = pageId;
	}

	@Override
	public void run() {
		CustomGridView grid = new CustomGridView(nv.context);
		grid.setNumColumns(4);
		grid.setAdapter(adapter);
		if (pageId == 3) {
			// A set's first page: the pages of a set added before it go, so one reload gives one set.
			while (nv.pageViews.size() > 3) {
				nv.pageViews.remove(3);
			}
		}
		// The index is capped at the list size, so a pageId past the end appends. For example,
		// with 3 views and pageId 5, the grid goes to index 3.
		nv.pageViews.add(Math.min(pageId, nv.pageViews.size()), grid);
	}
}
