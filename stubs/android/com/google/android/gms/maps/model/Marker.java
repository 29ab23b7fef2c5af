/* Stand-in for the Play Services map and location API (not served at a version that has it): only the members the app calls. */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

	private final List<Marker> map;
	private final MarkerOptions options;

	/** A marker shown among the map's markers. */
	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.remove(this);
	}

	/**
	 * Fixed at the options' position, while a real marker's position changes when it is dragged.
	 */
	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}
}
