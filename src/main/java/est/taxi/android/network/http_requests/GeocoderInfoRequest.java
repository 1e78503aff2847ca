/*
 * Asks the site API geocoder for the place at a coordinate and stores the result, sending the
 * coordinate as one geocode parameter. The Handler treats the response as OK only when its RESULT
 * field equals OK. It then wraps the ITEM object in GeocoderInfo and stores it, or reports a
 * network error if that item is missing or empty. Any other result, including unparseable JSON,
 * returns a message with a null error.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.responses.GeocoderInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GeocoderInfoRequest extends SiteApiRequest {
    private double lon = 0.0, lat = 0.0;

    public GeocoderInfoRequest(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
    }

    @Override
    public String getRequestLink() {
        return "/maps/geocoder/";
    }

    @Override
    public String getRequestParams() {
        // Longitude comes before latitude; for example, lon 24.75 and lat 59.43 give
        // ?geocode=24.75,59.43.
        return "?geocode=" + lon + "," + lat;
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        @Override
        protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle requestBundle) {
            boolean result_not_ok = true;
            JSONObject jResponse = new JSONObject();

            try {
                jResponse = new JSONObject(response);
                result_not_ok = !jResponse.getString("RESULT").equals("OK");
            } catch (JSONException e) {
                // malformed response counts as not OK
            }
            if (!result_not_ok) {
                GeocoderInfo info;
                try {
                    info = new GeocoderInfo(jResponse.getJSONObject("ITEM").toString());
                } catch (JSONException e) {
                    // A missing ITEM becomes an empty info object, which the next check reports as
                    // a network error.
                    info = new GeocoderInfo(null);
                }
                if (info.isEmptyJSONObject())
                    return new BMessage(BMessage.H_GEOCODER_INFO, context.getString(R.string.network_error_default));

                App.app.client.insertGeocoderInfo(info);
                return new BMessage(BMessage.H_GEOCODER_INFO);
            } else
                return new BMessage(BMessage.H_GEOCODER_INFO, null);
        }
    }
}
