/*
 * Fetches one place's details by its reference in the background. On the UI thread it shows name,
 * address, phone and hours in a dialog, or a toast when nothing came back.
 */
package com.bratania.ui.activities;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bratania.R;

import org.json.JSONObject;

/**
 * Asks the place service for a place's details and shows them.
 */
class PoiDetailTask extends AsyncTask<String, Void, JSONObject> {

	private final MapPoiSearchView view;

	PoiDetailTask(MapPoiSearchView view) {
		this.view = view;
	}

	@Override
	protected JSONObject doInBackground(String... references) {
		return view.poiHelper.details(references[0]);
	}

	@Override
	protected void onPostExecute(JSONObject place) {
		if (place == null) {
			Toast.makeText(view.context, R.string.poi_search_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// optString gives an empty string for a missing key, so absent fields leave blank lines
		// rather than failing.
		new AlertDialog.Builder(view.context).setTitle(place.optString("name"))
				.setMessage(place.optString("address") + "\n" + place.optString("phone") + "\n" + place.optString("hours"))
				.setPositiveButton(R.string.Commons_Ok, null).show();
	}
}
