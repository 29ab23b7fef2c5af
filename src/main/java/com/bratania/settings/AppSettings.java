package com.bratania.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bratania.HHApp;

import java.util.List;

/**
 * The app's one settings object: its preferences and the lists cached from the database.
 */
public class AppSettings {

	private static AppSettings instance;

	public SharedPreferences preferences;

	/** Cached ADBLOCK_WHITELIST (read by UrlUtils.isInHistory) and MOBILE_VIEW_URL lists; null after each change. */
	public List<String> whiteListCache;
	public List<String> mobileViewUrls;

	private AppSettings() {
		preferences = PreferenceManager.getDefaultSharedPreferences(HHApp.getContext());
	}

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}
}
