/*
 * Asks the site API for taxi service car statistics near a point in a city and stores the parsed
 * result in the client store.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.os.Bundle;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.TaxiServiceCarsInfo;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;

public class TaxiServiceCarsInfoRequest extends SiteApiRequest {
	
	private double lon = 0;
	private double lat = 0;
	private String cityOraId = "";

	public TaxiServiceCarsInfoRequest(double lon, double lat, String cityOraId) {
		this.lon = lon;
		this.lat = lat;
		this.cityOraId = cityOraId;
	}

	@Override
	public String getRequestParams() {
		// The city id comes first as a path part, then the coordinates as a query with lat before
		// lon. For example, lon 24.5, lat 59.4 and city "7" give "7/?lat=59.4&lon=24.5".
		return cityOraId+"/?lat=" + lat +"&lon=" + lon;
	}
	
	@Override
	public String getRequestLink() {
		return "/drivers/stat/";
	}
	
	public static class Handler extends BaseResponseHandler implements Serializable {

		@Override
		protected BMessage makeHandlerFinishIntent(Context context,
				String response, Bundle bundle) {
			BMessage message = null;
			TaxiServiceCarsInfo cityInfo = new TaxiServiceCarsInfo(response);
			// An empty parsed object yields the default network error. Anything else is stored as
			// is.
			if(cityInfo.isEmptyJSONObject()){
				message = new BMessage(BMessage.H_TAXI_SERVICE_CARS_INFO,
						context.getString(R.string.network_error_default));
			}else{
				App.app.client.insertTaxiServiceCarsInfo(cityInfo);
				message = new BMessage(BMessage.H_TAXI_SERVICE_CARS_INFO);
			}
			return message;

		}
	}

}
