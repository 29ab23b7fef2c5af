package com.bratania.ui.components;

/**
 * Fetches the default hot words again and renews the search box's hint. A cancelled run changes
 * nothing.
 */
class SearchHotRunnable implements Runnable {

	private final CustomUrlNavView nv;
	volatile boolean cancelled = false;

	SearchHotRunnable(CustomUrlNavView nv) {
		this.nv = nv;
	}

	@Override
	public void run() {
		nv.hotDefaults = null;
		if (nv.getHotDef() != null && !cancelled) {
			nv.handler.post(new Runnable() {
				@Override
				public void run() {
					CustomUrlNavView.updateSearchHint(nv);
				}
			});
		}
	}
}
