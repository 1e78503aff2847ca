/*
 * Requests the taxi service list for a city from the site API and stores it. The city id alone is
 * the parameter string. The Handler reports an empty response as a network error, then reads the
 * original request back from the bundle to learn the city id. A non-zero id stores the info under
 * that city, while id 0 stores nothing and returns a message with a null error.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.responses.CityServicesInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

public class CityServicesInfoRequest extends SiteApiRequest {
    private long cityId = 0l;

    public CityServicesInfoRequest(long cityId) {
        this.cityId = cityId;
    }

    @Override
    public String getRequestLink() {
        return "/taxi/list/city/";
    }

    @Override
    public String getRequestParams() {
        return cityId + "";
    }

    public long getCityId() {
        return cityId;
    }

    public static class Handler extends BaseResponseHandler implements Serializable {

        private static final String TAG = "CityServicesInfoHandler";

        @Override
        protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle requestBundle) {
            Log.d(TAG, "handleResponse -" + response);
            CityServicesInfo info = new CityServicesInfo(response);
            if (info.isEmptyJSONObject())
                return new BMessage(BMessage.H_CITY_SERVICES_INFO, context.getString(R.string.network_error_default));

            // Depends on the request object having been placed in the bundle under this key; the
            // cast fails if another type is stored there.
            CityServicesInfoRequest request = (CityServicesInfoRequest) requestBundle.getSerializable("est.REQUEST_OBJECT");
            if (request.getCityId() != 0)
                App.app.client.insertCityServicesInfo(info, request.getCityId());
            else
                return new BMessage(BMessage.H_CITY_SERVICES_INFO, null);
            return new BMessage(BMessage.H_CITY_SERVICES_INFO);
        }
    }
}
