/*
 * Parses a city-list response. makeCash reads the "result" status into an EstResult and, only when
 * that status is OK, turns each entry of "est-cities" into an EstCity. getResult and getCitiesList
 * return the cached objects themselves, not copies.
 */
package est.taxi.android.json.responses;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.json.EstCity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstCityListResponse extends SMapJSON {
	private static final String TAG = "EstCityListResponse";
	private ArrayList<EstCity> citiesList;
	/**
	 * Preset so getResult is non-null even before any parse.
	 */
	private EstResult result = new EstResult();
	
	public EstCityListResponse(String json) {
		setJSON(json);
	}

	@Override
	public String getJSONName() {
		return null;
	}

	@Override
	public MapJSON makeNew() {
		return null;
	}
	
	@Override
	protected void makeCash() {
		result = new EstResult((JSONObject) getObject("result"));
		// A fresh list on each parse; with an error status it stays empty rather than null.
		citiesList = new ArrayList<EstCity>();
		JSONArray cities = getArray("est-cities");
		if (result.isOk() && cities != null && cities.length() > 0) {
			for (int i = 0; i < cities.length(); i++) {
				try {
					citiesList.add(new EstCity(cities.getJSONObject(i)));
				} catch (JSONException e) {
					// A malformed city is logged and skipped; the others still load.
					Log.w(TAG, "City format incorrect", e);
				}
			}
		}
	}
	
	public ArrayList<EstCity> getCitiesList() {
		return citiesList;
	}

    public EstResult getResult() {
        return result;
    }
}
