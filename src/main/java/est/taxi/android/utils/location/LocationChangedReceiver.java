package est.taxi.android.utils.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.RequestIntentBuilder;

/**
 * Decides whether a new fix is worth storing and triggers an address lookup.
 */
public class LocationChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "est_LocationChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Location location = (Location) intent.getExtras().get(AbstractLocationUpdateRequester.LOCATION_OBJECT);
        Location lastLocation = App.app.preferences.getLasLocationPoint();

        // Nothing happens unless both a new fix and a stored previous point exist.
        if (location != null && lastLocation != null) {

            // A fix is accepted only if it leaves the stored accuracy circle, MIN_TIME has passed
            // since the stored fix, and it moved more than MIN_DISTANCE. For example, with
            // previous accuracy 20 m, distance 50 m and new accuracy 10 m, the first check 50 > 20
            // holds.
            boolean isNotInPrevRange = lastLocation.distanceTo(location) > lastLocation.getAccuracy();
            boolean isTimeChangedEnought = lastLocation.getTime() < System.currentTimeMillis() - App.Settings.MIN_TIME;
            boolean isDistanceChangedEnougth = lastLocation.distanceTo(location) > App.Settings.MIN_DISTANCE;

            if (isNotInPrevRange && isTimeChangedEnought && isDistanceChangedEnougth) {
                // Stored first so that later fixes are compared against this one.
                App.app.preferences.storeLastLocationPoint(location);
                Act a = App.app.getAct();

                if (a != null) {
                    a.sendBroadcastMessage(new BMessage(BMessage.L_LOCATION_CHANGED));
                }

                Intent psgrRequestIntent = RequestIntentBuilder.findAddressByCurrentLocation(context);
                if (psgrRequestIntent != null) context.startService(psgrRequestIntent);
            } else {
                // A rejected fix still triggers a lookup while no current addresses are held.
                if (App.app.client.getNumberCurrentPsgrAddrs() == 0) {
                    Intent i = RequestIntentBuilder.findAddressByCurrentLocation(context);
                    if (i != null) context.startService(i);
                }
            }

        }
    }
}
