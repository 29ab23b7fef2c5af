/*
 * Both counts are read from DownloadDatabase on the thread that runs this task. Only the tab label
 * update is posted to the view.
 */
package com.bratania.ui.components;

import com.bratania.model.DownloadDatabase;

/**
 * Counts the downloads in progress and finished, then shows the counts on DownloadView's tabs.
 */
class ReloadAllRunnable implements Runnable {

	private final DownloadView view;

	ReloadAllRunnable(DownloadView view) {
		this.view = view;
	}

	@Override
	public void run() {
		DownloadDatabase db = DownloadDatabase.getInstance(view.context);
		// The counts are final so the posted runnable can capture them. They are a snapshot and
		// may be out of date by the time the post runs.
		final int downloading = db.countByFinished(false);
		final int finished = db.countByFinished(true);
		view.post(new Runnable() {
			@Override
			public void run() {
				DownloadView.updateTabCounts(view, downloading, finished);
			}
		});
	}
}
