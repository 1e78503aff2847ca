/*
 * Sends a list of device locations to the local API and stores the route it returns. The
 * constructor turns each Location into a RoutePoint JSON object inside a "coords" array, and that
 * array becomes the request body; the city id goes into the query string. When the response
 * arrives, the handler reads this same request back out of the bundle so it can store the sent
 * points beside the route.
 */
package est.taxi.android.network.http_requests;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.json.OrderRoute;
import est.taxi.android.json.RoutePoint;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.EstHTTPClient;
import est.taxi.android.network.handlers.BaseResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.json.JSONArray;

public class GetRouteRequest extends LocalApiRequest {

	private long mCityId;
	private Params mParams;

	public GetRouteRequest(long cityId, ArrayList<Location> locationPoints) {
		mCityId = cityId;
		mParams = new Params(locationPoints);
	}

	@Override
	public HttpEntity getRequestEntity() {
		// The body is the JSON text of the Params object, e.g. {"coords":[...]}, with one entry
		// per location in the order given. An empty location list still sends "coords" as an empty
		// array.
		return EstHTTPClient.EntityFactory.getCleanStringEntity(mParams.getJSON().toString());
	}

	@Override
	public String getRequestLink() {
		return "/get_route?city_id=" + mCityId + "&schema_name=android";
	}

	public JSONArray getSourcePointsArray() {
		return mParams != null ? mParams.getSourceLocationPoints() : null;
	}

	public static class Params extends SMapJSON {

		public Params(ArrayList<Location> locations) {
			JSONArray points = new JSONArray();
			for (Location l : locations) {
				RoutePoint point = new RoutePoint(l);
				points.put(point.getJSON());
			}
			this.setObject("coords", points);
		}

		@Override
		public String getJSONName() {
			return null;
		}

		@Override
		public MapJSON makeNew() {
			return null;
		}

		public JSONArray getSourceLocationPoints() {
			return getArray("coords");
		}
	}

	public static class Handler extends BaseResponseHandler implements Serializable {
		private static final String TAG = "GetRouteHandler";

		@Override
		protected BMessage makeHandlerFinishIntent(Context context, String response, Bundle bundle) {
			Log.d(TAG, "handleResponse -" + response);
			OrderRoute route = new OrderRoute();
			route.setJSON(response);
			// A route counts as received only when it parsed to a non-empty object and the raw
			// text is not "{}". Otherwise any stored route is removed and the default network
			// error text is returned.
			if (!route.isEmptyJSONObject() && !response.trim().equals("{}")) {
				// The points stored as "coords_source" come from the request kept in the bundle
				// under "est.REQUEST_OBJECT", so they are the points that were sent for this
				// route.
				route.setAnyField("coords_source",
						((GetRouteRequest) bundle.getSerializable("est.REQUEST_OBJECT")).getSourcePointsArray());
				App.app.client.insertOrderRoute(route);
				return new BMessage(BMessage.H_GET_ROUTE);
			} else {
				App.app.client.removeOrderRoute();
			}
			return new BMessage(BMessage.H_GET_ROUTE, context.getString(R.string.network_error_default));
		}

	}
}
