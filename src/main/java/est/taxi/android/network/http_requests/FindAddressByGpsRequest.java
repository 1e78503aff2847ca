/*
 * Looks up addresses near a point through the local API, sending longitude, latitude and a fixed
 * search radius as query parameters. Two handlers process the same response type into different
 * stores. HandlerByGps replaces the stored GPS addresses with those in the current passenger
 * profile's city. HandlerByCurrentLocation replaces the current-location addresses with every
 * address returned. Both map an empty response to the default network error and a non-zero result
 * state to the server's error text.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.LocalApiPsgrAddr;
import est.taxi.android.json.responses.FindAddressByGpsResponse;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

public class FindAddressByGpsRequest extends LocalApiRequest {

    /**
     * The same radius is sent with every lookup; the constructor takes no radius.
     */
    private static final int SEARCH_RADIUS = 100;

    private double mLongitude;
    private double mLatitude;

    public FindAddressByGpsRequest(double longitude, double latitude) {
        mLongitude = longitude;
        mLatitude = latitude;
    }

    @Override
    public String getRequestLink() {
        return "/est-taxi/find-address-by-gps/1.0/";
    }

    @Override
    public String getRequestParams() {
        // Doubles print in Java's default form. For example, longitude 24.75 and latitude 59.43
        // give ?longitude=24.75&latitude=59.43&radius=100.
        return "?longitude=" + mLongitude + "&latitude=" + mLatitude + "&radius=" + SEARCH_RADIUS;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public static class HandlerByGps extends BaseResponseHandler implements Serializable {

        private static final String TAG = "FindAddressByGpsHandler";

        @Override
        protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle requestBundle) {

            Log.d(TAG, "handleResponse -" + response);
            FindAddressByGpsResponse result = new FindAddressByGpsResponse();
            result.setJSON(response);
            if (result.isEmptyJSONObject())
                return new BMessage(BMessage.H_BY_GPS, context.getString(R.string.network_error_default));

            if (result.getResult().getResultState() == 0) {
                // Old GPS addresses are removed only on success, so a failed lookup keeps the
                // previous list.
                App.app.client.removeGPSPsgrAddrs();
                long currentCityId = App.app.preferences.getCurrentPassengerProfile().getCityId();
                for (LocalApiPsgrAddr add : result.getAddresses()) {
                    // Addresses from other cities are skipped. Matching ones are converted to the
                    // stored address type before they are inserted.
                    if (add.getCityId() == currentCityId)
                        App.app.client.insertGPSPsgrAddr(add.toPsgrAddr());
                }
                return new BMessage(BMessage.H_BY_GPS);
            } else
                return new BMessage(BMessage.H_BY_GPS, result.getResult().getErrorText());
        }
    }

    public static class HandlerByCurrentLocation extends BaseResponseHandler implements Serializable {

        private static final String TAG = "FindAddressByCurrentLocationHandler";

        @Override
        protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle requestBundle) {

            Log.d(TAG, "handleResponse -" + response);
            FindAddressByGpsResponse result = new FindAddressByGpsResponse();
            result.setJSON(response);
            // Unlike the GPS handler, this clears the current-location addresses before the
            // response is checked, so an empty or failed reply leaves none stored.
            App.app.client.removeCurrentPsgrAddrs();
            if (result.isEmptyJSONObject())
                return new BMessage(BMessage.H_BY_CURRENT_LOCATION, context.getString(R.string.network_error_default));

            if (result.getResult().getResultState() == 0) {
                for (LocalApiPsgrAddr add : result.getAddresses()) {
                    // Each address is stored as returned, with no city filter and no conversion.
                    App.app.client.insertCurrentPsgrAddr(add);
                }
                return new BMessage(BMessage.H_BY_CURRENT_LOCATION);
            } else
                return new BMessage(BMessage.H_BY_CURRENT_LOCATION, result.getResult().getErrorText());
        }
    }

}
