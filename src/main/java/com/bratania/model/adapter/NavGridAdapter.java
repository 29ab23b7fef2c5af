/*
 * Supplies a fixed grid of nine string resource ids, each shown as a label under the same icon.
 * Each id is both the item and its row id, so a click handler can take the string id straight from
 * getItemId.
 */
package com.bratania.model.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.R;

/**
 * The home panel's feature grid: the screens of the app. An item is its label's string id, which
 * MainActivity.openFeature takes.
 */
public class NavGridAdapter extends BaseAdapter {

	public static final int[] FEATURES = { R.string.bh_bookmarks, R.string.bh_history, R.string.feature_add_bookmark,
			R.string.tabs_new, R.string.feature_nav_centre, R.string.feature_downloads, R.string.feature_gestures,
			R.string.feature_screenshot, R.string.feature_wallpaper };

	private final Context context;

	public NavGridAdapter(Context context, boolean noGame) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return FEATURES.length;
	}

	@Override
	public Object getItem(int position) {
		return FEATURES[position];
	}

	@Override
	public long getItemId(int position) {
		return FEATURES[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is restyled in full and relabelled, so reusing it never leaves an
		// earlier label in place.
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.feature, 0, 0);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(context.getResources().getColor(R.color.text_light));
		view.setText(FEATURES[position]);
		return view;
	}
}
