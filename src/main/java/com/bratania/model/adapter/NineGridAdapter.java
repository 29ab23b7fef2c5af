/*
 * Turns a list of NineItem sites into centred text views, each with an icon above, for one grid
 * page. The icon comes from a resource id when one is set, otherwise from the local icon file if
 * it exists, otherwise from a default. The label falls back from the name to the URL's host. The
 * item with id -1 is the "more" entry, with its own icon and text, and every view carries its item
 * as its tag along with the shared click listener.
 */
package com.bratania.model.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratania.R;
import com.bratania.model.items.NineItem;

import java.io.File;
import java.util.List;

/**
 * A page of the home site grid: each site's icon over its name (its host when it has none). A tap
 * goes to the listener, with the item as the view's tag.
 */
public class NineGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<NineItem> items;
	private final View.OnClickListener listener;

	public NineGridAdapter(Context context, List<NineItem> items, View.OnClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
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
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		NineItem item = items.get(position);
		Drawable icon;
		// iconRes starts at -1, so only items built with a resource id take this branch.
		if (item.iconRes > 0) {
			icon = context.getResources().getDrawable(item.iconRes);
		} else if (item.icon_loc != null && new File(item.icon_loc).exists()) {
			// A file that exists but will not decode gives a null bitmap here rather than falling
			// through to the default icon.
			icon = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(item.icon_loc));
		} else {
			icon = context.getResources().getDrawable(item.id == -1 ? R.drawable.nav_more : R.drawable.nav_site);
		}
		view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setTextColor(context.getResources().getColor(R.color.text_light));
		view.setText(item.id == -1 ? context.getString(R.string.nav_more)
				: item.name != null ? item.name : Uri.parse(item.url).getHost());
		view.setTag(item);
		view.setOnClickListener(listener);
		return view;
	}
}
