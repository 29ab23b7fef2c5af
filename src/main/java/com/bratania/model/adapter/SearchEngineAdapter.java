/*
 * Lists search engines from three parallel arrays indexed alike: string ids for the names,
 * drawable ids for the icons, and colour values. Each row is a padded text view with the icon to
 * the left of the name.
 */
package com.bratania.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The engines of a search type: icon and name in the engine's colour.
 */
public class SearchEngineAdapter extends BaseAdapter {

	private final Context context;
	private final int[] names;
	private final int[] icons;
	private final int[] colors;

	public SearchEngineAdapter(Context context, int[] names, int[] icons, int[] colors) {
		this.context = context;
		this.names = names;
		this.icons = icons;
		this.colors = colors;
	}

	@Override
	public int getCount() {
		// The count comes from names alone, so icons and colors must be at least as long as names.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		view.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		view.setText(names[position]);
		// colors holds colour values, not resource ids, because each one goes straight to
		// setTextColor.
		view.setTextColor(colors[position]);
		view.setPadding(16, 16, 16, 16);
		return view;
	}
}
