/*
 * Confirm action of the clear-history dialog: it hands the bridge's content resolver to
 * BookmarksProviderWrapper.clearHistory, which does the removal.
 */
package com.bratania.ui.components;

import android.content.DialogInterface;

import com.bratania.providers.BookmarksProviderWrapper;

/**
 * Clears the history once confirmed.
 */
class ClearHistoryListener implements DialogInterface.OnClickListener {

	private final CloudJsBridge bridge;

	ClearHistoryListener(CloudJsBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookmarksProviderWrapper.clearHistory(bridge.context.getContentResolver());
	}
}
