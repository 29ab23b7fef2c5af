/*
 * Rows are read straight from ExDialogActivity.items on every call, so the count and positions
 * follow that list as it stands. The adapter keeps no copy of its own, and the map keys "img" and
 * "title" fill each row.
 */
package com.bratania.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

/**
 * The file browser's rows: an icon (its "img") and a name (its "title").
 */
class FileListAdapter extends BaseAdapter {

	private final Context context;
	private final ExDialogActivity activity;

	FileListAdapter(Context context, ExDialogActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every row passed back must be a TextView made
		// here.
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		Map<String, Object> item = activity.items.get(position);
		// "img" must hold an Integer drawable id; a missing value unboxes null and throws.
		view.setCompoundDrawablesWithIntrinsicBounds((Integer) item.get("img"), 0, 0, 0);
		// Padding and icon gap are in pixels, not dp, so on denser screens the spacing looks
		// smaller.
		view.setCompoundDrawablePadding(16);
		view.setPadding(16, 16, 16, 16);
		view.setTextColor(0xFF222222);
		view.setText((String) item.get("title"));
		return view;
	}
}
