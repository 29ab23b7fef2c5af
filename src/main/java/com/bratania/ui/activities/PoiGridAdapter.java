/*
 * Shows place-type names as centred text cells for a grid, each with its icon above the name when
 * an icon list is given. The text colour comes from the search view.
 */
package com.bratania.ui.activities;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Place types as a grid of names, with their icons when given.
 */
class PoiGridAdapter extends BaseAdapter {

	private final MapPoiSearchView view;
	private final Context context;
	final List<String> names;
	private final List<Integer> icons;

	PoiGridAdapter(MapPoiSearchView view, Context context, List<String> names, List<Integer> icons) {
		this.view = view;
		this.context = context;
		this.names = names;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is given its text and icon again, so no old value stays.
		TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
		cell.setGravity(Gravity.CENTER);
		cell.setTextColor(view.subTextColor);
		cell.setText(names.get(position));
		// A null icon list gives 0, meaning no drawable. Otherwise icons needs an entry for each
		// name, matched by position.
		cell.setCompoundDrawablesWithIntrinsicBounds(0, icons == null ? 0 : icons.get(position), 0, 0);
		return cell;
	}
}
