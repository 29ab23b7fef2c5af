/*
 * Confirm action of the clear-cache dialog. It clears the web view cache, then deletes everything
 * under the app's cache directory while keeping the directory itself.
 */
package com.bratania.ui.components;

import android.content.DialogInterface;
import android.webkit.WebView;

import java.io.File;

/**
 * Clears the pages' cache and the app's cached pictures once confirmed.
 */
class ClearCacheListener implements DialogInterface.OnClickListener {

	private final CloudJsBridge bridge;

	ClearCacheListener(CloudJsBridge bridge) {
		this.bridge = bridge;
	}

	/**
	 * Works depth-first, deleting children before their folder, since a non-empty folder can't be
	 * deleted; listFiles gives null for plain files, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A throwaway WebView is created only to reach clearCache; passing true removes disk files
		// as well.
		new WebView(bridge.context).clearCache(true);
		File[] cached = bridge.context.getCacheDir().listFiles();
		if (cached != null) {
			for (File file : cached) {
				delete(file);
			}
		}
	}
}
