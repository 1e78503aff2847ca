/*
 * Wraps a short-key JSON address record: "t" holds the title, "lo" the longitude and "la" the
 * latitude. Each getter reads straight from the JSON on every call, with no cached fields, so the
 * values always follow the underlying object.
 */
package est.taxi.android.json;

import android.location.Location;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

public class PdaAddress extends SMapJSON {

    @Override
    public String getJSONName() {
        return "pda-address";
    }

    @Override
    public MapJSON makeNew() {
        return new PdaAddress();
    }
    
    public String getAddressTitle() {
    	return getString("t", null); 
    }

    public double getLongitude() {
    	return getDouble("lo", 0); 
    }

    public double getLatitude() {
    	return getDouble("la", 0); 
    }

    /**
     * Always returns a Location, even without coordinates; in that case it is at 0,0, so check
     * hasLocation first.
     */
    public Location getLocation() {
    	Location l = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
    	l.setLatitude(getLatitude());
    	l.setLongitude(getLongitude());
        return l;
    }
    
	public boolean hasLocation() {
		// A 0 in either coordinate counts as no location, so a point on the equator or the prime
		// meridian reads as missing.
		return getLatitude() != 0 && getLongitude() != 0;
	}
    
}
