/*
 * Handles the cancel button of the download confirmation dialog: it closes the dialog and resets
 * the view's downloading state without starting anything.
 */
package com.bratania.ui.components;

import android.content.DialogInterface;

/**
 * The download is not started.
 */
class CancelDownloadListener implements DialogInterface.OnClickListener {

	private final DownloadView view;

	CancelDownloadListener(DownloadView view) {
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		DownloadView.resetDownloading(view);
	}
}
