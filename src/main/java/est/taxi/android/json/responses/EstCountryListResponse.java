/*
 * Parses a country-list response. makeCash reads the "result" status into an EstResult and, only
 * when that status is OK, turns each entry of "est-countries" into an EstCountry. getResult and
 * getCountryList return the cached objects themselves, not copies.
 */
package est.taxi.android.json.responses;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.json.EstCountry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstCountryListResponse extends SMapJSON {
	private static final String TAG = "EstCountryListResponse";
	private ArrayList<EstCountry> countryList;
	/**
	 * Preset so getResult is non-null even before any parse.
	 */
	private EstResult result = new EstResult();
	
	public EstCountryListResponse(String json) {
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
		countryList = new ArrayList<EstCountry>();
		JSONArray countries = getArray("est-countries");
		if (result.isOk() && countries != null && countries.length() > 0) {
			for (int i = 0; i < countries.length(); i++) {
				try {
					countryList.add(new EstCountry(countries.getJSONObject(i)));
				} catch (JSONException e) {
					// A malformed country is logged and skipped; the others still load.
					Log.w(TAG, "country format incorrect", e);
				}
			}
		}
	}
	
	public ArrayList<EstCountry> getCountryList() {
		return countryList;
	}

    public EstResult getResult() {
        return result;
    }

}
