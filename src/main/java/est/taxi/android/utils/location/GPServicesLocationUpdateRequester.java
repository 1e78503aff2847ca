/*
 * Delivers fused location fixes from Google Play services. requestLocationUpdates starts an
 * asynchronous connect. onConnected first broadcasts the last known fix, then registers a listener
 * that broadcasts each new fix to LocationChangedReceiver. stopUpdates removes that listener and
 * disconnects, and this object also handles the connection callbacks.
 */
package est.taxi.android.utils.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import est.taxi.android.App;
import est.taxi.android.utils.GAnalyticsSender;

import java.lang.ref.WeakReference;

public class GPServicesLocationUpdateRequester extends AbstractLocationUpdateRequester
        implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

    private PendingIntent mPendingIntent;
    /**
     * Held weakly so this requester does not keep the context alive; get() returns null once the
     * context is collected.
     */
    private WeakReference<Context> mWeakContext;
    private LocationClient mLocationClient;
    /**
     * Null until onConnected registers it, which is why stopUpdates checks it before removal.
     */
    private LocationListener mLocationListener;

    public GPServicesLocationUpdateRequester(Context con, PendingIntent pendingIntent) {
        mWeakContext = new WeakReference<Context>(con);
        mPendingIntent = pendingIntent;
        // This object serves as both connection and failure callback, so connect() results arrive
        // in onConnected or onConnectionFailed.
        mLocationClient = new LocationClient(con, this, this);
    }

    public void requestLocationUpdates() {
        mLocationClient.connect();
    }

    @Override
    public void makeOneShotLocationUpdate() {
        // SKIP NO - OP
    }

    /**
     * Removal runs only while connected; a connection still in progress is cancelled by
     * disconnecting.
     */
    public void stopUpdates() {
        if (mLocationClient.isConnected()) {
            if (mLocationListener != null) {
                mLocationClient.removeLocationUpdates(mLocationListener);
            }
            mLocationClient.removeLocationUpdates(mPendingIntent);
            mLocationClient.disconnect();
        } else if (mLocationClient.isConnecting()) {
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            sendLocationBroadcast(mWeakContext, mLocationClient.getLastLocation());

            LocationRequest request = LocationRequest.create();
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // High-accuracy fixes are requested at the App.Settings.MIN_TIME interval, the same
            // time threshold that LocationChangedReceiver uses to accept a fix.
            request.setInterval(App.Settings.MIN_TIME);
            mLocationClient.requestLocationUpdates(
                    request, mLocationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            Intent i = new Intent(mWeakContext.get(), LocationChangedReceiver.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(LOCATION_OBJECT, location);
                            i.putExtras(bundle);
                            // Sent as a plain broadcast, unlike the pending-intent path used for
                            // the last known fix.
                            mWeakContext.get().sendBroadcast(i);
                        }
                    }
            );
        } catch (Exception e) {
            // Any failure while reading the last fix or registering updates is reported to
            // analytics instead of propagating.
            GAnalyticsSender.pokemonExceptionHandled(mWeakContext.get(), e);
        }
    }

    @Override
    public void onDisconnected() {
        // SKIP NO - OP
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // SKIP NO - OP
    }

}
