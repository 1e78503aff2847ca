// Stand-in for Google Play services' LocationRequest: the interval of a LocationClient request.
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long mInterval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/** Every request gets the fixes of all the platform's providers, whatever its priority. */
	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}
}
