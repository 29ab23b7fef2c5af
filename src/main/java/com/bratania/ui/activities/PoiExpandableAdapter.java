/*
 * Draws the place categories as an expandable list. Each group is a titled row with its icon, and
 * its single child is a three-column grid fed by the group's PoiGridAdapter. Tapping a cell puts
 * that place type into the search through setSearchKeyword.
 */
package com.bratania.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The place categories: a group a category, its child the grid of its place types; a tap on one
 * searches it.
 */
class PoiExpandableAdapter extends BaseExpandableListAdapter {

	private final MapPoiSearchView view;

	PoiExpandableAdapter(MapPoiSearchView view) {
		this.view = view;
	}

	@Override
	public int getGroupCount() {
		// The group count comes from mainCategories. subCategories, categoryIconIds and
		// poiAdapters are read by the same index, so each needs at least as many entries.
		return view.mainCategories.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group has exactly one child, the whole grid, so childPosition is always 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return view.mainCategories.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return view.subCategories.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView title = convertView == null ? new TextView(view.context) : (TextView) convertView;
		// Padding is set in raw pixels, not dp.
		title.setPadding(48, 12, 12, 12);
		title.setTextColor(view.textColorSelected);
		title.setText(view.mainCategories.get(groupPosition));
		title.setCompoundDrawablesWithIntrinsicBounds(view.categoryIconIds.get(groupPosition), 0, 0, 0);
		return title;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A new grid is built on each call and convertView is not used, so the click listener
		// always matches this group.
		GridView grid = new GridView(view.context);
		grid.setNumColumns(3);
		grid.setAdapter(view.poiAdapters[groupPosition]);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View cell, int position, long id) {
				view.setSearchKeyword(view.subCategories.get(groupPosition).get(position));
			}
		});
		return grid;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
