/*
 * Feeds a ViewPager from a fixed list of prebuilt views, adding each one to the container when it
 * is shown and removing it when it is dropped. Because the page itself is the key object,
 * isViewFromObject compares by identity.
 */
package com.bratania.model.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages that are ready-made views.
 */
public class GridPagerAdapter extends PagerAdapter {

	private final ArrayList<View> pages;

	public GridPagerAdapter(ArrayList<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// A page must have no parent when it is added, or addView throws.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
