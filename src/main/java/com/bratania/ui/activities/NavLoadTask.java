/*
 * Builds the nav centre in three steps. On the calling thread it gets the image loader and the
 * recommended sites. On the UI thread it wires the back button, tabs, custom page, both lists and
 * the three-page pager, and last it calls loadBookmarks back on the calling thread.
 */
package com.bratania.ui.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.model.adapters.GridPagerAdapter;
import com.bratania.model.items.NineNetItem;
import com.bratania.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the recommended sites off the UI thread, sets up the centre's three pages, then reads the
 * bookmarks.
 */
class NavLoadTask implements Runnable {

	private final NavCenterActivity activity;

	NavLoadTask(NavCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.imageLader = ImageLoader.getInstance(activity);
		final List<NineNetItem> items = activity.loadNavItems();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.setupBackButton();
				activity.setupTabs();
				activity.setupCustomPage();
				activity.listView = (ListView) activity.tab1Page.findViewById(R.id.nc_list);
				// A null result still gets an empty list, so the adapter's size calls never meet
				// null.
				activity.tab1Adapter = new NavRecommendAdapter(activity,
						items == null ? new ArrayList<NineNetItem>() : items);
				activity.listView.setAdapter(activity.tab1Adapter);
				activity.tab2List = (ListView) activity.tab2Page.findViewById(R.id.nc_bookmark_list);
				activity.tab2EmptyView = (TextView) activity.tab2Page.findViewById(R.id.nc_bookmark_empty);
				// The empty view shows in place of the bookmark list until NavHandler sets its
				// adapter.
				activity.tab2List.setEmptyView(activity.tab2EmptyView);
				activity.pageViews = new ArrayList<View>();
				activity.pageViews.add(activity.tab1Page);
				activity.pageViews.add(activity.tab2Page);
				activity.pageViews.add(activity.tab3Page);
				activity.viewPager.setAdapter(new GridPagerAdapter(activity.pageViews));
				activity.setupPager();
				activity.layoutIndicator();
				activity.selectTab(0);
			}
		});
		// May run while the UI step is still queued; NavHandler skips its messages until
		// tab2EmptyView exists.
		activity.loadBookmarks();
	}
}
