/*
 * Keeps one lazily created settings object shared by the whole app. It opens the default shared
 * preferences and loads the praise counts from storage once, when it is first created. The other
 * fields are set by the screens that use them; the two URL-list caches are cleared to null after
 * each change and refilled from the database when next needed.
 */
package com.bratania.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bratania.HHApp;

import com.bratania.model.items.PluginItem;
import com.bratania.utils.FileUtils;
import com.bratania.utils.PraiseStore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one settings object: its preferences and the lists cached from the database.
 */
public class AppSettings {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static AppSettings instance;

	public SharedPreferences preferences;

	/** Cached ADBLOCK_WHITELIST (read by UrlUtils.isWhiteListed) and MOBILE_VIEW_URL lists; null after each change. */
	public List<String> whiteListCache;
	public List<String> mobileViewUrls;

	/** The app-centre app shown in its details screen. */
	public PluginItem currentPlugin;
	/** Praise counts by app id, of the apps praised here; kept in the file PARISED. */
	public Map<Integer, Integer> praisedApps;
	/** The apps whose packages are downloading, by app id. */
	public Map<Integer, String> downloadingApps = new ConcurrentHashMap<Integer, String>();

	/**
	 * Runs only once per process, so the preferences and the praise file are read only at that
	 * point.
	 */
	private AppSettings() {
		preferences = PreferenceManager.getDefaultSharedPreferences(HHApp.getContext());
		// Read from the file PARISED in the app's storage directory.
		praisedApps = PraiseStore.load(FileUtils.getStorageDir(), "PARISED");
	}

	/**
	 * Synchronized, so two threads making the first call at the same time still create just one
	 * object.
	 */
	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}
}
