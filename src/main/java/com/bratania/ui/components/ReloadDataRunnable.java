/*
 * Adds nothing to ReloadAllRunnable and runs the same count and post.
 */
package com.bratania.ui.components;

/**
 * After the data changed, the tabs' counts are read again.
 */
class ReloadDataRunnable extends ReloadAllRunnable {

	ReloadDataRunnable(DownloadView view) {
		super(view);
	}
}
