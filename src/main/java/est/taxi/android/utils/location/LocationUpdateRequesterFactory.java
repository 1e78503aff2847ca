/*
 * Chooses the location requester: the Play services one when they report SUCCESS on this device,
 * otherwise the default one; each call builds a new instance with the same context and pending
 * intent.
 */
package est.taxi.android.utils.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class LocationUpdateRequesterFactory {
    public static AbstractLocationUpdateRequester getRequester(Context context, PendingIntent pendingIntent) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            return new GPServicesLocationUpdateRequester(context, pendingIntent);
        } else {
            return new DefaultLocationUpdateRequester(context, pendingIntent);
        }
    }
}
