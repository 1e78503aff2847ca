/*
 * Parses a house search reply into a search pattern and a list of PsgrAddrHouse entries built from
 * the "houses" array; makeCash fills both fields, and getHouses hands out copies of the list.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PsgrHouses extends SMapJSON {
	private static final String TAG = "PsgrHouses";
	private String mSearchPattern;
	private ArrayList<PsgrAddrHouse> mHouses;

	public PsgrHouses() {
		super.setJSON((String)null);
	}

	public PsgrHouses(String JSON) {
		super.setJSON(JSON);
	}

	@Override
	public String getJSONName() {
		return "psgr-houses";
	}

	@Override
	public MapJSON makeNew() {
		return new PsgrHouses();
	}

	@Override
	protected void makeCash() {
		// On an empty object both fields stay null, and getHouses then returns an empty list.
		if(isEmptyJSONObject()) return;
		mSearchPattern = getString("ptrn");
		mHouses = new ArrayList<PsgrAddrHouse>();
		synchronized(mHouses) {
			JSONArray houses = getArray("houses");
			// A missing or empty array leaves an empty list, not null.
			if(houses == null || houses.length() <= 0) return;
			for(int i = 0; i < houses.length(); i ++) {
				try {
					// An entry that is not an object is logged and skipped.
					mHouses.add(new PsgrAddrHouse(houses.getJSONObject(i)));
				} catch (JSONException e) {
					Log.w(TAG, e);
				}
			}
		}
	}

	public String getSearchPattern() {
		return mSearchPattern;
	}

	/**
	 * Returns a copy, so callers cannot change the stored list.
	 */
	public ArrayList<PsgrAddrHouse> getHouses() {
		if(mHouses == null)
			mHouses = new ArrayList<PsgrAddrHouse>();
		synchronized(mHouses) {
			return new ArrayList<PsgrAddrHouse>(mHouses);
		}
	}
}
