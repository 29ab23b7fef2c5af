/*
 * getHotDef runs on whatever thread runs this task. Only a non-null result posts the hint update
 * through nv.handler, so the search box is changed on that handler's thread.
 */
package com.bratania.ui.components;

/**
 * Fetches the default hot words and shows the search type's one as the search box's hint.
 */
class HotWordsRunnable implements Runnable {

	private final CustomUrlNavView nv;

	HotWordsRunnable(CustomUrlNavView nv) {
		this.nv = nv;
	}

	@Override
	public void run() {
		if (nv.getHotDef() != null) {
			nv.handler.post(new Runnable() {
				@Override
				public void run() {
					CustomUrlNavView.updateSearchHint(nv);
				}
			});
		}
	}
}
