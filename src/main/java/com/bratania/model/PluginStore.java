/*
 * Keeps a list of PluginItem records, serialized as one JSON string under the key "list" in a
 * private preferences file, through a single lazily created instance. Every method reads the whole
 * list, changes it and writes it all back while holding the instance lock, so two calls never
 * interleave their reads and writes. Items are matched by id when added, by url or package name
 * when looked up, and by package name when marked installed.
 */
package com.bratania.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratania.model.items.PluginItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-centre apps this browser has downloaded, with the package each was installed as; kept
 * as JSON in the app's preferences.
 */
public class PluginStore {

	private static PluginStore instance;

	private final SharedPreferences preferences;
	private final Gson gson = new Gson();

	private PluginStore(Context context) {
		preferences = context.getSharedPreferences("plugins", Context.MODE_PRIVATE);
	}

	public static synchronized PluginStore getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the instance never holds on to an activity.
			instance = new PluginStore(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized List<PluginItem> getPlugins() {
		List<PluginItem> plugins = gson.fromJson(preferences.getString("list", "[]"),
				new TypeToken<List<PluginItem>>() {
				}.getType());
		// Gson can return null for a stored value such as "null"; an empty list is returned
		// instead.
		return plugins == null ? new ArrayList<PluginItem>() : plugins;
	}

	private void save(List<PluginItem> plugins) {
		// commit writes synchronously, so the change is stored by the time this returns.
		preferences.edit().putString("list", gson.toJson(plugins)).commit();
	}

	/** Records an app whose package is being downloaded. */
	public synchronized void addPlugin(PluginItem plugin) {
		List<PluginItem> plugins = getPlugins();
		// An item with the same id is dropped first, so adding it again moves it to the end
		// instead of duplicating it.
		for (int i = 0; i < plugins.size(); i++) {
			if (plugins.get(i).id == plugin.id) {
				plugins.remove(i);
				break;
			}
		}
		plugins.add(plugin);
		save(plugins);
	}

	public synchronized PluginItem getPluginByUrl(String url) {
		for (PluginItem plugin : getPlugins()) {
			if (url != null && url.equals(plugin.url)) {
				return plugin;
			}
		}
		return null;
	}

	public synchronized PluginItem getPluginByPackage(String packageName) {
		for (PluginItem plugin : getPlugins()) {
			if (packageName != null && packageName.equals(plugin.packname)) {
				return plugin;
			}
		}
		return null;
	}

	public synchronized void setPackageName(int id, String packageName) {
		List<PluginItem> plugins = getPlugins();
		for (PluginItem plugin : plugins) {
			if (plugin.id == id) {
				// Every item with this id is updated; when nothing matches, the list is still
				// written back unchanged.
				plugin.packname = packageName;
			}
		}
		save(plugins);
	}

	/** The ids of the installed apps, joined by "|". */
	public synchronized String getPluginList() {
		StringBuilder ids = new StringBuilder();
		for (PluginItem plugin : getPlugins()) {
			if (plugin.inst) {
				// The separator goes only between ids: installed ids 5 and 9 give "5|9", and no
				// installed ids give an empty string.
				ids.append(ids.length() > 0 ? "|" : "").append(plugin.id);
			}
		}
		return ids.toString();
	}

	public synchronized void setInstalled(String packageName) {
		List<PluginItem> plugins = getPlugins();
		for (PluginItem plugin : plugins) {
			// packageName must not be null, or equals is called on null and throws.
			if (packageName.equals(plugin.packname)) {
				plugin.inst = true;
			}
		}
		save(plugins);
	}
}
