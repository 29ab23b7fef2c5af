/*
 * Wraps the place lookups for MapPoiSearchView. nearby turns the JSON array from ApplicationUtils
 * into MyGoogleBean objects with Gson, and details passes the reference straight through.
 * suggestions builds the search box's offers from names the view already holds.
 */
package com.bratania.ui.activities;

import com.bratania.model.items.MyGoogleBean;
import com.bratania.utils.ApplicationUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The place service of the map search: places near a point, a place's details, and the search
 * box's suggestions from the view's own category names.
 */
class PoiSearchHelper {

	private final MapPoiSearchView view;

	PoiSearchHelper(MapPoiSearchView view) {
		this.view = view;
	}

	/** Places matching the keyword within radius metres of the point; null on failure. */
	List<MyGoogleBean> nearby(double lat, double lng, int radius, String keyword) {
		JSONArray places = ApplicationUtils.searchPlaces(lat, lng, radius, keyword);
		if (places == null) {
			return null;
		}
		List<MyGoogleBean> beans = new ArrayList<MyGoogleBean>();
		for (int i = 0; i < places.length(); i++) {
			// Each element is turned back into text and read by Gson, so its keys must match
			// MyGoogleBean's field names.
			beans.add(new Gson().fromJson(places.optJSONObject(i).toString(), MyGoogleBean.class));
		}
		return beans;
	}

	JSONObject details(String reference) {
		return ApplicationUtils.getPlaceDetails(reference);
	}

	/** The category and place-type names that start with the text, case ignored. */
	List<String> suggestions(String text) {
		List<String> names = new ArrayList<String>();
		List<String> all = new ArrayList<String>(view.poiNames);
		for (List<String> sub : view.subCategories) {
			all.addAll(sub);
		}
		for (String name : all) {
			// Empty text offers nothing. A name in both lists is kept once, in first-seen order;
			// for example, "ba" might offer "Bank" then "Bar".
			if (text.length() > 0 && name.toLowerCase().startsWith(text.toLowerCase()) && !names.contains(name)) {
				names.add(name);
			}
		}
		return names;
	}
}
