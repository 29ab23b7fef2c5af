/*
 * Stand-in for the Play Services location client (not served at a version that has it). The
 * device's part is Android's own LocationManager: a request reports its last known location (GPS,
 * else network), on the main thread, as the client would.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {

	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connected = false;

	/**
	 * The failure listener is ignored; the Play Services client calls it when connecting fails.
	 */
	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failed) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public void connect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!connected) {
					connected = true;
					callbacks.onConnected(null);
				}
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		if (connected) {
			connected = false;
			callbacks.onDisconnected();
		}
	}

	/**
	 * Ignores the request and posts one reading, not the repeated updates the Play Services client
	 * sends.
	 */
	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					listener.onLocationChanged(lastLocation());
				}
			}
		});
	}

	private Location lastLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}
}
