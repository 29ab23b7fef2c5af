/*
 * Shows parallel lists of labels and drawable ids as centred text views with the icon above.
 * setLabel and setIcon change one entry in the caller's lists and refresh the views, so menu
 * entries can change in place.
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
 * Menu entries: an icon over a label.
 */
public class LabelIconAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> labels;
	private final List<Integer> icons;

	public LabelIconAdapter(Context context, List<String> labels, List<Integer> icons) {
		this.context = context;
		this.labels = labels;
		this.icons = icons;
	}

	/**
	 * index must be within the list, and the list must be modifiable, or set throws.
	 */
	public void setLabel(int index, String label) {
		labels.set(index, label);
		notifyDataSetChanged();
	}

	public void setIcon(int index, Integer resid) {
		icons.set(index, resid);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count follows labels, so icons needs an entry for every label.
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
		view.setCompoundDrawablesWithIntrinsicBounds(0, icons.get(position), 0, 0);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(context.getResources().getColor(R.color.text_dark));
		view.setText(labels.get(position));
		return view;
	}
}
