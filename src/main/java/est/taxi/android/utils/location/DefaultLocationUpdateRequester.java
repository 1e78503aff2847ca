package est.taxi.android.utils.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import est.taxi.android.App;
import est.taxi.android.utils.GAnalyticsSender;

import java.lang.ref.WeakReference;

/**
 * Uses the platform LocationManager when Google Play services are missing. Fixes are passed on
 * with sendLocationBroadcast, because LocationChangedReceiver reads them only under
 * LOCATION_OBJECT, while a PendingIntent given to LocationManager would carry them under
 * LocationManager.KEY_LOCATION_CHANGED.
 */
public class DefaultLocationUpdateRequester extends AbstractLocationUpdateRequester {

    private WeakReference<Context> mWeakContext;
    private LocationManager mLocationManager;

    public DefaultLocationUpdateRequester(Context con, PendingIntent pendingIntent) {
        mWeakContext = new WeakReference<Context>(con);
        mLocationManager = (LocationManager) con.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Sends the last known fix first, then listens to every enabled provider at the
     * App.Settings.MIN_TIME interval; the receiver applies the distance threshold.
     */
    public void requestLocationUpdates() {
        try {
            makeOneShotLocationUpdate();
            for (String provider : mLocationManager.getProviders(true)) {
                mLocationManager.requestLocationUpdates(provider, App.Settings.MIN_TIME, 0, mLocationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            GAnalyticsSender.pokemonExceptionHandled(mWeakContext.get(), e);
        }
    }

    /**
     * Sends the newest last known fix of the enabled providers.
     */
    @Override
    public void makeOneShotLocationUpdate() {
        Location last = null;
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        sendLocationBroadcast(mWeakContext, last);
    }

    public void stopUpdates() {
        mLocationManager.removeUpdates(mLocationListener);
    }

    private LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            sendLocationBroadcast(mWeakContext, location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
}
