/*
 * Fills CustomUrlNavView's hot word lists in advance by calling getSearchHotItems for the current
 * engine index and ignoring the result.
 */
package com.bratania.ui.components;

/**
 * Fetches the hot word lists ahead of the hot bar.
 */
class HotSearchLoader implements Runnable {

	private final CustomUrlNavView nv;

	HotSearchLoader(CustomUrlNavView nv) {
		this.nv = nv;
	}

	@Override
	public void run() {
		nv.getSearchHotItems(nv.searchEngineIndex);
	}
}
