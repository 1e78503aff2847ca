/*
 * Fetches the city list for one country from the local API and stores it, passing the country id
 * as the COUNTRY_ID query parameter. On an OK result the Handler reads the request back from the
 * bundle. A non-zero country id stores the cities under that country, while id 0 stores nothing
 * and returns a message with a null error. A result that is not OK becomes the default network
 * error.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.responses.EstCityListResponse;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

public class EstCitiesListRequest extends LocalApiRequest {
    private long countryId = 0l;

    public EstCitiesListRequest(long countryId) {
        this.countryId = countryId;
    }

    @Override
    public String getRequestLink() {
        return "/est-taxi/get-est-city/1.0/";
    }

    @Override
    public String getRequestParams() {
        // For country 5 this yields ?COUNTRY_ID=5.
        return "?COUNTRY_ID=" + countryId;
    }

    public long getCountryId() {
        return this.countryId;
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        @Override
        protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle requestBundle) {
            EstCityListResponse result = new EstCityListResponse(response);
            if (result.getResult().isOk()) {
                EstCitiesListRequest request = (EstCitiesListRequest) requestBundle.getSerializable("est.REQUEST_OBJECT");
                if (request.getCountryId() != 0l)
                    App.app.client.insertCitiesList(result, request.getCountryId());
                else
                    return new BMessage(BMessage.H_EST_CITIES_LIST, null);
                return new BMessage(BMessage.H_EST_CITIES_LIST);
            } else {
                return new BMessage(BMessage.H_EST_CITIES_LIST, context.getString(R.string.network_error_default));
            }
        }
    }
}
