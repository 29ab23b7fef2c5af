/*
 * An ArrayAdapter made with resource 0, because getView builds each row itself. LoadGesturesTask
 * fills it with GestureItem values.
 */
package com.bratania.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The gesture list's rows: the gesture's shape, its name and its URL.
 */
class GestureAdapter extends ArrayAdapter<GestureItem> {

	GestureAdapter(Context context, GesturePreferences activity) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(getContext()) : (TextView) convertView;
		GestureItem item = getItem(position);
		// 48 dp in pixels: a density of 3.0 gives a 144 by 144 icon, drawn in blue with an inset
		// of 4.
		int size = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		view.setCompoundDrawablesWithIntrinsicBounds(
				new BitmapDrawable(getContext().getResources(), item.gesture.toBitmap(size, size, 4, Color.BLUE)), null,
				null, null);
		view.setPadding(16, 16, 16, 16);
		view.setTextColor(Color.DKGRAY);
		// The URL line is added only when a URL exists; a gesture named "Mail" with no URL shows
		// just "Mail".
		view.setText(item.name + (item.url == null || item.url.length() == 0 ? "" : "\n" + item.url));
		return view;
	}
}
