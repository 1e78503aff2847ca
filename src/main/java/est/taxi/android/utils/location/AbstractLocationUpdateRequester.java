/*
 * Base for location providers: subclasses start updates, make a one-shot update and stop updates,
 * and share a helper that forwards a fix to LocationChangedReceiver as an intent extra.
 */
package est.taxi.android.utils.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class AbstractLocationUpdateRequester {
    private static final String TAG = AbstractLocationUpdateRequester.class.getSimpleName();
    /**
     * Extra key under which the Location parcelable travels to LocationChangedReceiver.
     */
    public static final String LOCATION_OBJECT = "est.location";

    public abstract void requestLocationUpdates();

    public abstract void makeOneShotLocationUpdate();

    public abstract void stopUpdates();

    protected void sendLocationBroadcast(WeakReference<Context> mWeakContext, Location location) {
        if (location != null) {
            Intent i = new Intent(mWeakContext.get(), LocationChangedReceiver.class);
            i.putExtra(AbstractLocationUpdateRequester.LOCATION_OBJECT, location);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
            // extras with the newest fix on each call.
            PendingIntent pi = PendingIntent.getBroadcast(mWeakContext.get(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                Log.w(TAG, e);
            }
        }
        else {
            Log.d(TAG, "Updating place list for: No Previous Location Found");
        }
        return;
    }

}
