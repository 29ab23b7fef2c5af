/*
 * Searches around the centre of the map's camera. The background step splits its one
 * "radius,keyword" parameter and calls nearby. The UI step replaces the old markers and result
 * rows with the new places, then shows the list.
 */
package com.bratania.ui.activities;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.bratania.R;
import com.bratania.model.items.MyGoogleBean;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches "radius,keyword" around the map's located point and shows the places as markers and in
 * the result list.
 */
class PoiSearchTask extends AsyncTask<String, Void, List<MyGoogleBean>> {

	private final MapPoiSearchView view;

	PoiSearchTask(MapPoiSearchView view) {
		this.view = view;
	}

	@Override
	protected List<MyGoogleBean> doInBackground(String... params) {
		// Without a map there is no centre to search, so null takes the failure path.
		CameraPosition camera = view.map == null ? null : view.map.getCameraPosition();
		if (camera == null) {
			return null;
		}
		// Example: "500,bank" gives comma 3, radius 500 and keyword "bank". Only the first comma
		// splits, so the keyword may hold more commas.
		int comma = params[0].indexOf(',');
		return view.poiHelper.nearby(camera.target.latitude, camera.target.longitude,
				Integer.parseInt(params[0].substring(0, comma)), params[0].substring(comma + 1));
	}

	@Override
	protected void onPostExecute(List<MyGoogleBean> places) {
		if (places == null) {
			Toast.makeText(view.context, R.string.poi_search_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// Old markers are taken off the map before the list is cleared, so none stay drawn without
		// a reference.
		for (int i = view.markers.size() - 1; i >= 0; i--) {
			view.markers.get(i).remove();
		}
		view.markers.clear();
		// poiBeans is refilled in the same order as the rows, so element i matches list row i.
		view.poiBeans.clear();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (MyGoogleBean place : places) {
			view.markers.add(view.map.addMarker(new MarkerOptions().position(new LatLng(place.lat, place.lng))
					.title(place.name).snippet(place.address)));
			view.poiBeans.add(place);
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", place.name);
			row.put("address", place.address);
			rows.add(row);
		}
		ListView list = (ListView) view.findViewById(R.id.map_result_list);
		list.setAdapter(new SimpleAdapter(view.context, rows, R.layout.list_row, new String[] { "name", "address" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
		list.setVisibility(View.VISIBLE);
		view.updateTabs(false, false, false);
	}
}
