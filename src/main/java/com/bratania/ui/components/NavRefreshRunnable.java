/*
 * cancelled is volatile because another thread sets it while this task runs. It is checked after
 * the fetch and again inside the posted runnable.
 */
package com.bratania.ui.components;

import android.widget.TextView;

/**
 * Fills the hot bar with the hot words of the search type, fetching them first when needed. A
 * cancelled run shows nothing.
 */
class NavRefreshRunnable implements Runnable {

	private final CustomUrlNavView nv;
	volatile boolean cancelled = false;

	NavRefreshRunnable(CustomUrlNavView nv) {
		this.nv = nv;
	}

	@Override
	public void run() {
		String[] words = nv.getSearchHotItems(nv.searchEngineIndex);
		if (words == null) {
			// A null first result gets one retry. If both calls return null, the run ends and the
			// bar is left unchanged.
			words = nv.getSearchHotItems(nv.searchEngineIndex);
		}
		if (cancelled || words == null) {
			return;
		}
		final String[] hotWords = words;
		nv.handler.post(new Runnable() {
			@Override
			public void run() {
				// hotContainer can be null by the time the post runs, so it is checked there
				// rather than earlier.
				if (cancelled || nv.hotContainer == null) {
					return;
				}
				// The old words are removed first, so repeated runs do not stack their words.
				nv.hotContainer.removeAllViews();
				for (String word : hotWords) {
					TextView item = nv.createHotWordView(word);
					nv.setupHotItemView(item);
					nv.hotContainer.addView(item);
				}
			}
		});
	}
}
