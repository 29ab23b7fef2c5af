/*
 * Adapts a list of TabItem views to a ViewPager, one page per tab, attaching the click, long-click
 * and close listeners when a page is created. refreshViews sets each tab's minimum size from the
 * orientation and marks the tab at selIndex. setOrientation calls refreshViews but setSelIndex
 * does not, so a caller changing the selection must refresh afterwards. setTabs swaps in a new
 * list, and getItemPosition then reports tabs no longer in it as POSITION_NONE so the pager drops
 * them.
 */
package com.bratania.model.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bratania.ui.components.TabItem;
import com.bratania.utils.ApplicationUtils;

import java.util.List;

/**
 * The tab switcher's pages: one card a tab, sized for the orientation (0 portrait).
 */
public class TabPagerAdapter extends PagerAdapter {

	private final Context context;
	private List<TabItem> tabs;
	private final View.OnClickListener clickCallback;
	private final View.OnClickListener closeCallback;
	private View.OnLongClickListener tabAdapterListener;
	private int selIndex;
	private int orientation;

	public TabPagerAdapter(Context context, List<TabItem> tabs, View.OnClickListener clickCallback,
			View.OnClickListener closeCallback, int selIndex, int orientation) {
		this.context = context;
		this.tabs = tabs;
		this.clickCallback = clickCallback;
		this.closeCallback = closeCallback;
		this.selIndex = selIndex;
		this.orientation = orientation;
	}

	public int getTabCount() {
		return tabs.size();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	public void setSelIndex(int selIndex) {
		this.selIndex = selIndex;
	}

	public void setTabs(List<TabItem> tabs) {
		this.tabs = tabs;
		notifyDataSetChanged();
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
		refreshViews();
	}

	public void setTabAdapterListener(View.OnLongClickListener listener) {
		this.tabAdapterListener = listener;
	}

	/** Sizes each card and marks the selected one. */
	public void refreshViews() {
		// Orientation 0 gives a tall card of 185 by 295 dp; any other value gives a wide card of
		// 295 by 155 dp.
		int width = ApplicationUtils.dpToPx(orientation == 0 ? 185.0F : 295.0F);
		int height = ApplicationUtils.dpToPx(orientation == 0 ? 295.0F : 155.0F);
		for (int i = 0; i < tabs.size(); i++) {
			TabItem item = tabs.get(i);
			item.setMinimumWidth(width);
			item.setMinimumHeight(height);
			item.setSelected(i == selIndex);
		}
	}

	/** Clears what the cards show from an earlier zoom. */
	public void resetItems() {
		for (TabItem item : tabs) {
			item.clearAnimation();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TabItem item = tabs.get(position);
		// A tab view may still sit in another container from an earlier page, so it is detached
		// before being added, since a view can have only one parent.
		if (item.getParent() != null) {
			((ViewGroup) item.getParent()).removeView(item);
		}
		item.setOnClickListener(clickCallback);
		// tabAdapterListener is read here, so set it before pages are created; pages made earlier
		// keep the listener they were given.
		item.setOnLongClickListener(tabAdapterListener);
		item.setOnCloseClickListener(closeCallback);
		container.addView(item);
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		int index = tabs.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
