/*
 * Fetches map info for a city from the site API by its city id and stores the parsed result in the
 * client store.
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

public class MapCityInfoRequest extends SiteApiRequest {

	private String cityOraId = "";

	public MapCityInfoRequest(String cityOraId) {
		this.cityOraId = cityOraId;
	}

	@Override
	public String getRequestParams() {
		// The id is returned as the params unchanged, with no encoding and no "?" prefix.
		return cityOraId;
	}

	@Override
	public String getRequestLink() {
		return "/maps/city/";
	}

	public static class Handler extends BaseResponseHandler implements Serializable {

		@Override
		protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle bundle) {
			BMessage message = null;
			MapCityInfo cityInfo = new MapCityInfo(response);
			// Only a response that parses to an empty object counts as a failure. Any other parse
			// is stored whole, with no check of its contents.
			if (cityInfo.isEmptyJSONObject()) {
				message = new BMessage(BMessage.H_MAP_CITY_INFO, context.getString(R.string.network_error_default));
			} else {
				App.app.client.insertMapCityInfo(cityInfo);
				message = new BMessage(BMessage.H_MAP_CITY_INFO);
			}
			return message;
		}
	}

}
