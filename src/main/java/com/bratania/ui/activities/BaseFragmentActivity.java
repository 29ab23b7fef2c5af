/*
 * Gives fragment screens a stored support FragmentManager.
 */
package com.bratania.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * The activity the app-centre screens build on: a support FragmentActivity with its manager.
 */
public class BaseFragmentActivity extends FragmentActivity {

	FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set only here, so a subclass must call super.onCreate before using fragmentManager.
		fragmentManager = getSupportFragmentManager();
	}
}
