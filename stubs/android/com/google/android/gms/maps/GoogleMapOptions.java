/* Stand-in for the Play Services map and location API (not served at a version that has it): only the members the app calls. */
package com.google.android.gms.maps;

public class GoogleMapOptions {

	/**
	 * Each option is dropped here; the library's options keep it.
	 */
	public GoogleMapOptions mapType(int type) {
		return this;
	}

	public GoogleMapOptions compassEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
		return this;
	}

	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
		return this;
	}
}
