/*
 * Dialog listener that removes the file at filePath, starts the download of url through
 * DownloadManager, and resets DownloadView's downloading state.
 */
package com.bratania.ui.components;

import android.content.DialogInterface;

import java.io.File;

/**
 * Downloads again over a file that exists: the old file is removed first.
 */
class RedownloadClickListener implements DialogInterface.OnClickListener {

	private final DownloadView view;
	private final String filePath;
	private final String url;

	RedownloadClickListener(DownloadView view, String filePath, String url) {
		this.view = view;
		this.filePath = filePath;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The file is deleted before the download starts, so the new download does not meet the
		// old file at that path.
		new File(filePath).delete();
		DownloadManager.getInstance(view.context).startDownload(url);
		DownloadView.resetDownloading(view);
	}
}
