/*
 * Rebuilds both side indicator rows on nv's handler, using indicatorViews and currPageId as they
 * are when the post runs.
 */
package com.bratania.ui.components;

/**
 * Puts a mark for each page before the current one on the left and for each page after it on the
 * right.
 */
class IndicatorFillRunnable implements Runnable {

	private final CustomUrlNavView nv;

	IndicatorFillRunnable(CustomUrlNavView nv) {
		this.nv = nv;
	}

	@Override
	public void run() {
		nv.handler.post(new Runnable() {
			@Override
			public void run() {
				// Both rows are emptied first, because a view can have only one parent and every
				// mark is added again below.
				nv.leftIndicator.removeAllViews();
				nv.rightIndicator.removeAllViews();
				// The mark at currPageId goes in neither row. For example, with five marks and
				// currPageId 2, marks 0 and 1 go left and marks 3 and 4 go right.
				for (int i = 0; i < nv.indicatorViews.size(); i++) {
					if (i < nv.currPageId) {
						nv.leftIndicator.addView(nv.indicatorViews.get(i));
					} else if (i > nv.currPageId) {
						nv.rightIndicator.addView(nv.indicatorViews.get(i));
					}
				}
			}
		});
	}
}
