/*
 * The clicked button's tag must be its row's DownloadItem; the item's savePath is handed to
 * DownloadsActivity.openFile.
 */
package com.bratania.ui.activities;

import android.view.View;

import com.bratania.download.DownloadItem;

/**
 * A finished download's button opens its file.
 */
class FinishButtonListener implements View.OnClickListener {

	private final DownloadsActivity activity;

	FinishButtonListener(DownloadsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openFile(((DownloadItem) v.getTag()).savePath);
	}
}
