/*
 * Stores a latitude/longitude pair read from the "lat" and "long" keys or set from an Android
 * Location, which writes both the fields and the keys. equals compares the cached coordinates.
 */
package est.taxi.android.json;

import android.location.Location;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class PsgrPosition extends SMapJSON{

	private double latitude;
	private double longitude;

	public PsgrPosition(){
		super.setJSON((String)null);
	}

	public PsgrPosition(JSONObject s) {
		super.setJSON(s);
	}

	@Override
	public String getJSONName() {
		return "psgr-position";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrPosition();
	}

	@Override
	protected void makeCash(){
		super.makeCash();
		if (this.isEmptyJSONObject()) return;

		latitude = getDouble("lat", 0);
		longitude = getDouble("long", 0);
	}

	/**
	 * Updating both the field and the key keeps getters and JSON in agreement; l must not be null.
	 */
	public void  setLocation(Location l){
		latitude = l.getLatitude();
		setObject("lat", l.getLatitude());
		longitude = l.getLongitude();
		setObject("long", l.getLongitude());
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof PsgrPosition){
			PsgrPosition pos = (PsgrPosition)o;

			// A position with any zero coordinate never equals anything, not even itself. (0,
			// 37.6) against (0, 37.6) gives false, while (55.7, 37.6) against (55.7, 37.6) gives
			// true. The comparison uses exact double equality.
			if(latitude != 0 && longitude != 0 && pos.getLatitude() != 0 && pos.getLongitude() != 0)
				if((pos.getLatitude() == latitude) && (pos.getLongitude()== longitude))
					return true;
				else
					return false;
			else
				return false;
		}
		return false;
	}

}
