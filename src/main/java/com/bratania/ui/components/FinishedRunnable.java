/*
 * Posts two delayed messages to DownloadView for the finished task, code 5 and then code 1003.
 * Both carry the task and a trailing 0, and DownloadView decides what each code does.
 */
package com.bratania.ui.components;

import com.bratania.download.DownloadTask;

/**
 * After a download has finished, the lists are shown again and a package is offered to install.
 */
class FinishedRunnable implements Runnable {

	private final DownloadView view;
	private final DownloadTask task;

	FinishedRunnable(DownloadView view, DownloadTask task) {
		this.view = view;
		this.task = task;
	}

	@Override
	public void run() {
		DownloadView.sendDelayedMessage(view, 5, task, 0);
		DownloadView.sendDelayedMessage(view, 1003, task, 0);
	}
}
