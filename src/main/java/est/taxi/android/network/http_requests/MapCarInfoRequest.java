/*
 * Fetches info about a car by its number from the site API and stores the cars list found in the
 * response.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MapCarInfoRequest extends SiteApiRequest {

	private String carNumber = "";

	public MapCarInfoRequest(String carNumber) {
		this.carNumber = carNumber;
	}

	@Override
	public String getRequestParams() {
		try {
			// The number is URL-encoded as UTF-8, e.g. "AB 12" becomes "AB+12", and the params
			// have no "?" prefix. Java always supports UTF-8, so the empty-string fallback is not
			// reached.
			return URLEncoder.encode(carNumber, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	@Override
	public String getRequestLink() {
		return "/drivers/info/";
	}

	public static class Handler extends BaseResponseHandler implements Serializable {

		@Override
		protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle bundle) {
			BMessage message = null;
			MapCityInfo cityInfo = new MapCityInfo(response);
			// An empty parsed response gives the default network error. A parsed response with no
			// cars stores nothing and returns a message whose text is null rather than the error
			// string.
			if (cityInfo.isEmptyJSONObject()) {
				message = new BMessage(BMessage.H_MAP_CAR_INFO, context.getString(R.string.network_error_default));
			} else {
				if (cityInfo.getCarsList().size() > 0) {
					App.app.client.insertMapCarInfo(cityInfo.getCarsList());
					message = new BMessage(BMessage.H_MAP_CAR_INFO);
				} else
					message = new BMessage(BMessage.H_MAP_CAR_INFO, null);
			}
			return message;
		}
	}

}
