/*
 * Runs off the UI thread. Types 0, 1 and 2 are fetched one after another, and each list is posted
 * to fragments.get(type) as soon as it arrives. type is copied to a final local so that each
 * posted Runnable keeps its own value.
 */
package com.bratania.ui.activities;

import com.bratania.model.items.PluginItem;
import com.bratania.utils.ApplicationUtils;

import java.util.List;

/**
 * Fetches the three app lists from the server and hands each to its fragment.
 */
class LoadFragmentsTask implements Runnable {

	private final AppCenterActivity activity;

	LoadFragmentsTask(AppCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (int i = 0; i < 3; i++) {
			final int type = i;
			final List<PluginItem> plugins = ApplicationUtils.getPlugins(type);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.fragments.get(type).setPlugins(plugins);
				}
			});
		}
	}
}
