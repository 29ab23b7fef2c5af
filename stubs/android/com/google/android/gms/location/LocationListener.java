/* Stand-in for the Play Services map and location API (not served at a version that has it): only the members the app calls. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
