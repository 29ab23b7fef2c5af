/*
 * Keeps the running Application in a static field once onCreate runs, so code without a Context
 * can still reach the application context.
 */
package com.bratania;

import android.app.Application;
import android.content.Context;

/**
 * The application object: gives the rest of the code its process-wide context.
 */
public class HHApp extends Application {

	private static HHApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static HHApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		// Throws a NullPointerException if called before onCreate has set instance.
		return instance.getApplicationContext();
	}
}
