/* Stand-in for the Play Services map and location API (not served at a version that has it): only the members the app calls. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		// Needs no setup here, while the real factory throws unless the maps library was
		// initialized first.
		return new BitmapDescriptor(resourceId);
	}
}
