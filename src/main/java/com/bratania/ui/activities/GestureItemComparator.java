/*
 * Orders names ignoring case, so "mail" comes before "Maps"; a null name throws.
 */
package com.bratania.ui.activities;

import java.util.Comparator;

/**
 * Gestures by name.
 */
class GestureItemComparator implements Comparator<GestureItem> {

	GestureItemComparator(GesturePreferences activity) {
	}

	@Override
	public int compare(GestureItem a, GestureItem b) {
		return a.name.compareToIgnoreCase(b.name);
	}
}
