/*
 * Asks the local API for the taxis tied to a device in a city, and mirrors the returned passenger
 * profiles into the client store. The request carries the device id and city id as query
 * parameters. The handler parses the response and reports success or an error text through a
 * BMessage.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.PassengerProfile;
import est.taxi.android.json.responses.GetTaxisResponse;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

public class GetTaxisRequest extends LocalApiRequest {

	private long mCityId;
	private String mDeviceId;

	public GetTaxisRequest(long cityId, String deviceId) {
		mCityId = cityId;
		mDeviceId = deviceId;
	}

	@Override
	public String getRequestParams() {
		// Values are joined without URL encoding, e.g. device "abc" and city 5 give
		// "?DEVICE_UID=abc&CITY_ID=5".
		return "?" + "DEVICE_UID" + "=" + mDeviceId + "&" + "CITY_ID" + "=" + mCityId;
	}

	@Override
	public String getRequestLink() {
		return "/est-taxi/get-taxis/1.0/";
	}

	public static class Handler extends BaseResponseHandler implements Serializable {
		private static final String TAG = "GetTaxisRequestHandler";

		@Override
		protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle bundle) {
			Log.d(TAG, "handleResponse -" + response);
			GetTaxisResponse taxisResponse = new GetTaxisResponse();
			taxisResponse.setJSON(response);
			BMessage message = null;
			if (taxisResponse.isEmptyJSONObject()) {
				message = new BMessage(BMessage.H_GET_TAXIS, context.getString(R.string.network_error_default));
			} else {
				// A result state of 0 means success. All stored profiles are removed first and
				// then each returned one is inserted, so an empty profile list leaves none stored.
				// Any other state keeps the stored profiles and passes on the server's error text.
				if (taxisResponse.getResult().getResultState() == 0) {
					App.app.client.removeAllPassengerProfiles();
					for (PassengerProfile profile : taxisResponse.getProfiles()) {
						App.app.client.insertPassengerProfile(profile);
					}
					message = new BMessage(BMessage.H_GET_TAXIS);
				} else {
					message = new BMessage(BMessage.H_GET_TAXIS, taxisResponse.getResult().getErrorText());
				}
			}
			return message;
		}
	}

}
