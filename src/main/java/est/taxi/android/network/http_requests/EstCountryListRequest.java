/*
 * Fetches the country list from the local API with no query parameters. When the response result
 * is OK, it stores the list through the app client and sends a success message. Otherwise it sends
 * the default network error text.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.responses.EstCountryListResponse;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

public class EstCountryListRequest extends LocalApiRequest {

    @Override
    public String getRequestLink() {
        return "/est-taxi/get-est-country/1.0/";
    }

    @Override
    public String getRequestParams() {
        // Returns null explicitly, like the base class, so the request carries no query string.
        return null;
    }

    public static class Handler extends BaseResponseHandler implements Serializable {
        @Override
        protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle requestBundle) {
            EstCountryListResponse result = new EstCountryListResponse(response);

            if (result.getResult().isOk()) {
                App.app.client.insertCountryList(result);
                return new BMessage(BMessage.H_EST_COUNTRY_LIST);
            } else {
                return new BMessage(BMessage.H_EST_COUNTRY_LIST, context.getString(R.string.network_error_default));
            }
        }
    }
}
