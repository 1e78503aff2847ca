// Stand-in for Google Play services' LocationClient: connects at once and hands on the fixes of the platform's LocationManager.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * A request listens to every provider of the LocationManager but the passive one, on the main
 * thread. The connection never fails, so the failure listener is never called.
 */
public class LocationClient {

	private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
	private final LocationManager mLocationManager;
	private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<LocationListener, android.location.LocationListener>();
	private boolean mConnecting;
	private boolean mConnected;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
		mCallbacks = callbacks;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** As with the service, onConnected comes later, on the main thread, unless disconnect comes first. */
	public void connect() {
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mConnecting) return;
				mConnecting = false;
				mConnected = true;
				mCallbacks.onConnected(null);
			}
		});
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	/** Ends the listener requests of this client. */
	public void disconnect() {
		for (android.location.LocationListener listener : mListeners.values()) {
			mLocationManager.removeUpdates(listener);
		}
		mListeners.clear();
		mConnecting = false;
		mConnected = false;
	}

	/** The most recent of the providers' last known fixes, or null. */
	public Location getLastLocation() {
		Location last = null;
		for (String provider : mLocationManager.getAllProviders()) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
		}
		return last;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		android.location.LocationListener providerListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		mListeners.put(listener, providerListener);
		for (String provider : mLocationManager.getAllProviders()) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				mLocationManager.requestLocationUpdates(provider, request.mInterval, 0, providerListener, Looper.getMainLooper());
			}
		}
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener providerListener = mListeners.remove(listener);
		if (providerListener != null) mLocationManager.removeUpdates(providerListener);
	}

	public void removeLocationUpdates(PendingIntent callbackIntent) {
		mLocationManager.removeUpdates(callbackIntent);
	}
}
