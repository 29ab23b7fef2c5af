/*
 * Lists recommended sites, each row drawn by the static bindRow, which NavBookmarkAdapter shares.
 * A row's tap opens its address through the activity, and its add button hands the site to
 * saveNavItem, which stores it and refreshes the lists.
 */
package com.bratania.ui.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.model.items.NineNetItem;

import java.util.List;

/**
 * The recommended sites: a tap on the row opens the site, "Add" puts it on the home grid.
 */
class NavRecommendAdapter extends BaseAdapter {

	private final NavCenterActivity activity;
	/**
	 * Holds the very list passed in, not a copy, so changes to it show after notifyDataSetChanged.
	 */
	final List<NineNetItem> items;

	NavRecommendAdapter(NavCenterActivity activity, List<NineNetItem> items) {
		this.activity = activity;
		this.items = items;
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
		// Recommended sites carry their own id, so it serves as the row id.
		return items.get(position).id;
	}

	/** A row of the nav centre's lists: icon, name, address and the add button. */
	static View bindRow(final NavCenterActivity activity, View convertView, ViewGroup parent, final NineNetItem item,
			final int position) {
		// A recycled row is reused, so every field and both listeners are set again below to drop
		// the old item's state.
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.nc_item, parent, false);
		activity.imageLader.displayImage(item.icon, activity.getResources().getDrawable(R.drawable.nc_def_img),
				(ImageView) row.findViewById(R.id.nc_item_icon));
		((TextView) row.findViewById(R.id.nc_item_name)).setText(item.name);
		((TextView) row.findViewById(R.id.nc_item_url)).setText(item.url);
		Button add = (Button) row.findViewById(R.id.nc_item_add);
		// An added site's button is disabled and reads as added, so it can't be saved twice from
		// this row.
		add.setEnabled(!item.isadd);
		add.setText(item.isadd ? R.string.nc_added : R.string.Commons_Add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.saveNavItem(item, position);
			}
		});
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openUrl(item.url);
			}
		});
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindRow(activity, convertView, parent, items.get(position), position);
	}
}
