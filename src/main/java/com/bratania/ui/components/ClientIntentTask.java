/*
 * Turns an intent: URI from a page into an Intent and starts it as a new task. Parsing happens
 * wherever the task runs, while startActivity is handed to the UI thread of the bridge's activity.
 */
package com.bratania.ui.components;

import android.content.Intent;

/**
 * Starts the app a page names by an intent URI ("intent:..."); one that can't be read or started
 * is let be.
 */
class ClientIntentTask implements Runnable {

	private final CloudJsBridge bridge;
	private final String uri;

	ClientIntentTask(CloudJsBridge bridge, String uri) {
		this.bridge = bridge;
		this.uri = uri;
	}

	@Override
	public void run() {
		try {
			final Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
			// NEW_TASK lets the target app open in its own task rather than on top of the
			// browser's.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((android.app.Activity) bridge.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						bridge.context.startActivity(intent);
					} catch (android.content.ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (java.net.URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
