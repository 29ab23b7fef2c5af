/*
 * Turns a bookmark cursor into a list of sites for the nav centre, each marked added when the home
 * grid already holds its address. Every row is drawn through NavRecommendAdapter.bindRow, so both
 * lists look and act alike.
 */
package com.bratania.ui.activities;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bratania.model.NineDatabaseHelper;
import com.bratania.model.items.NineNetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks as sites to open or to add to the home grid; those added get the next free id of
 * the grid's own sites.
 */
class NavBookmarkAdapter extends BaseAdapter {

	private final NavCenterActivity activity;
	private final List<NineNetItem> items = new ArrayList<NineNetItem>();

	NavBookmarkAdapter(NavCenterActivity activity, Cursor cursor) {
		this.activity = activity;
		// A null or empty cursor leaves the list empty. The cursor is read once here and not kept.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				// Id -1 marks a site with no recommended id of its own. A missing title shows the
				// address instead.
				NineNetItem item = new NineNetItem(-1, title == null ? url : title, url, null);
				item.isadd = NineDatabaseHelper.getInstance(activity).existsByUrl(null, url, -1);
				items.add(item);
			} while (cursor.moveToNext());
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return NavRecommendAdapter.bindRow(activity, convertView, parent, items.get(position), position);
	}
}
