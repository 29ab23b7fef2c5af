/*
 * Shows a list of strings as centred text views, colouring the one at selectedIndex with splash_bg
 * and the rest with text_dark. setSelectedIndex redraws the list so the mark moves.
 */
package com.bratania.model.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.R;

import java.util.List;

/**
 * A row of labels, the selected one marked.
 */
public class StringGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> labels;
	/**
	 * Starts at 0, so the first label is marked until told otherwise; an index outside the list
	 * marks none.
	 */
	private int selectedIndex = 0;

	public StringGridAdapter(Context context, List<String> labels) {
		this.context = context;
		this.labels = labels;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 16, 0, 16);
		// Every view has its colour set, so a recycled view never keeps an earlier mark.
		view.setTextColor(context.getResources().getColor(position == selectedIndex ? R.color.splash_bg : R.color.text_dark));
		view.setText(labels.get(position));
		return view;
	}
}
