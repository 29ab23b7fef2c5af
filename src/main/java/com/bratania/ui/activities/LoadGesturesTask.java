/*
 * doInBackground opens the shared site store and reads the static gesture library, making one item
 * per stored gesture. onPostExecute then refills the shared GesturePreferences.adapter in one
 * pass, sorted by activity.itemComparator. An empty result sets the empty-list text.
 */
package com.bratania.ui.activities;

import android.gesture.Gesture;
import android.os.AsyncTask;

import com.bratania.R;
import com.bratania.utils.GestureSiteStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the gesture library and the site store, then lists each gesture with its URL.
 */
class LoadGesturesTask extends AsyncTask<Void, Void, List<GestureItem>> {

	private final GesturePreferences activity;

	LoadGesturesTask(GesturePreferences activity) {
		this.activity = activity;
	}

	@Override
	protected List<GestureItem> doInBackground(Void... params) {
		List<GestureItem> items = new ArrayList<GestureItem>();
		try {
			// siteStore is static and shared; when opening fails, the error is printed and the
			// field keeps whatever it held before, which can be null.
			GesturePreferences.siteStore = new GestureSiteStore(activity);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// When the library fails to load, the result is an empty list.
		if (GesturePreferences.gestureLibrary.load()) {
			for (String name : GesturePreferences.gestureLibrary.getGestureEntries()) {
				// A name with several gestures gives one item for each of them, all with the same
				// URL.
				for (Gesture gesture : GesturePreferences.gestureLibrary.getGestures(name)) {
					GestureItem item = new GestureItem();
					item.gesture = gesture;
					item.name = name;
					item.url = GesturePreferences.siteStore == null ? null
							: GesturePreferences.siteStore.getValue("sites", name);
					items.add(item);
				}
			}
		}
		return items;
	}

	@Override
	protected void onPostExecute(List<GestureItem> items) {
		GestureAdapter adapter = GesturePreferences.adapter;
		// With notifications off, clear, addAll and sort don't each redraw; a single
		// notifyDataSetChanged follows at the end.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		adapter.addAll(items);
		adapter.sort(activity.itemComparator);
		adapter.notifyDataSetChanged();
		// Only an empty result changes the empty view's text.
		if (items.isEmpty()) {
			((android.widget.TextView) activity.findViewById(android.R.id.empty)).setText(R.string.gestures_empty);
		}
	}
}
