package com.bratania.ui.activities;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The bookmarks and history pages of BookmarkHistoryView.
 */
class BookmarkPagerAdapter extends PagerAdapter {

	private final BookmarkHistoryView view;
	private final ArrayList<View> pages;

	BookmarkPagerAdapter(BookmarkHistoryView view, ArrayList<View> pages) {
		this.view = view;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object object) {
		return v == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
