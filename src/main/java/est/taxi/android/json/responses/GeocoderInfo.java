/*
 * Reads city and country identifiers from a "geocoder-info" object. Nothing is cached: each getter
 * queries the parsed data on every call and returns 0 for a missing number.
 */
package est.taxi.android.json.responses;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

public class GeocoderInfo extends SMapJSON {

	public GeocoderInfo(String json) {
		setJSON(json);
	}
	
	@Override
	public String getJSONName() {
		return "geocoder-info";
	}

	@Override
	public MapJSON makeNew() {
		return new GeocoderInfo(null);
	}
	
	public long getCityId() {
		return getLong("ID", 0);
	}
	
	public String getCityName() {
		return getString("NAME");
	}
	
	public long getCityOraId() {
		return getLong("ORA_ID", 0);
	}

    public long getCountryId() {
		return getLong("COUNTRY_ID", 0);
	}

    public long getOraCountryId() {
		return getLong("COUNTRY_ORA_ID", 0);
	}
	
}
