/*
 * The package name is the scheme-specific part of the intent's data URI, so
 * package:com.example.app gives com.example.app.
 */
package com.bratania.ui.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.bratania.model.PluginStore;
import com.bratania.model.items.PluginItem;
import com.bratania.settings.AppSettings;

/**
 * When a downloaded app's package is added, records it as installed and tells the UI (1004).
 */
class PackageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no data, the name is null and the lookup below decides what happens. Only a package
		// that PluginStore knows is acted on.
		String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
		PluginStore store = PluginStore.getInstance(context);
		PluginItem plugin = store.getPluginByPackage(packageName);
		if (plugin != null) {
			store.setInstalled(packageName);
			plugin.inst = true;
			// The plugin id is dropped from AppSettings' downloading set. The message carries the
			// plugin object to DownloadManager's handler.
			AppSettings.getInstance().downloadingApps.remove(plugin.id);
			DownloadManager.handler.sendMessage(Message.obtain(DownloadManager.handler, 1004, plugin));
		}
	}
}
