/*
 * When the delete dialog is confirmed, the task for url is cancelled through the shared
 * DownloadManager, and then its saved file is removed from storage.
 */
package com.bratania.ui.activities;

import android.content.DialogInterface;

import com.bratania.ui.components.DownloadManager;

import java.io.File;

/**
 * A confirmed delete removes the download from the list and its file.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

	private final DownloadsActivity activity;
	private final String fullPath;
	private final String url;

	DeleteConfirmListener(DownloadsActivity activity, String fullPath, String url) {
		this.activity = activity;
		this.fullPath = fullPath;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DownloadManager.getInstance(activity).cancelTask(url);
		// A null path means no file is known, so only the task is cancelled; the result of
		// File.delete is ignored.
		if (fullPath != null) {
			new File(fullPath).delete();
		}
	}
}
