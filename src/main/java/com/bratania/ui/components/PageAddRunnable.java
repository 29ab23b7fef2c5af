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
		nv.pageViews.add(Math.min(pageId, nv.pageViews.size()), grid);
	}
}
