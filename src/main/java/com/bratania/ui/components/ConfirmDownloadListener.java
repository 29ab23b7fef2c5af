/*
 * Confirm action of the download dialog: the shared DownloadManager starts the URL, then the
 * view's downloading state is reset, as it is on cancel.
 */
package com.bratania.ui.components;

import android.content.DialogInterface;

/**
 * The confirmed download starts.
 */
class ConfirmDownloadListener implements DialogInterface.OnClickListener {

	private final DownloadView view;
	private final String url;

	ConfirmDownloadListener(DownloadView view, String fileName, String url, String filePath) {
		this.view = view;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadManager.getInstance(view.context).startDownload(url);
		DownloadView.resetDownloading(view);
	}
}
