/*
 * Supplies the app centre's pager with the fragments that the activity holds in its list.
 */
package com.bratania.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The app centre's three lists, one fragment a page.
 */
class AppPagerAdapter extends FragmentPagerAdapter {

	private final AppCenterActivity activity;

	AppPagerAdapter(AppCenterActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// Reads the activity's list on every call, so the list must already hold a fragment for
		// each position below getCount.
		return activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count always matches the current size of the list.
		return activity.fragments.size();
	}
}
