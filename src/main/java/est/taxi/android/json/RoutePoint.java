/*
 * Represents one route point as "la"/"lo" coordinates, built from a JSON object or from an Android
 * Location, and turns it back into a Location.
 */
package est.taxi.android.json;

import android.location.Location;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class RoutePoint extends SMapJSON {

	private double mLatitude;
	private double mLongitude;

	public RoutePoint(JSONObject jo) {
		setJSON(jo);
	}
	
	/**
	 * This constructor writes the coordinates into the JSON map itself, so the map holds them even
	 * though no JSON was passed in.
	 */
	public RoutePoint(Location location) {
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		setObject("lo", mLongitude);
		setObject("la", mLatitude);
	}
	
	@Override
	public String getJSONName() {
		return null;
	}

	@Override
	public MapJSON makeNew() {
		return new RoutePoint((JSONObject)null);
	}

	@Override
	protected void makeCash() {
		// A missing key reads as 0.
		mLatitude = getDouble("la", 0);
		mLongitude = getDouble("lo", 0);
	}
	
	public Location getLocation() {
		// The provider string only labels the rebuilt Location, which carries just the two
		// coordinates: no accuracy, time or altitude.
		final Location l = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
		l.setLatitude(mLatitude);
		l.setLongitude(mLongitude);
		return l;
	}

}
