/*
 * Parses an address search result: the pattern string under "ptrn" and a list of PsgrAddr built
 * from the "addr-list" array. makeCash builds a new list and then assigns it as a whole.
 * getAddressesList copies that list while holding its lock, so callers get a snapshot they may
 * change freely. getPattern returns an empty string instead of null when no pattern was read.
 */
package est.taxi.android.json;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PsgrAddrContainer extends SMapJSON {

    private final static String TAG = "PsgrAddrContainer";

    private String pattern;
    private ArrayList<PsgrAddr> addressesList;

    public PsgrAddrContainer() {
    	setJSON((String)null);
    }
    
    public PsgrAddrContainer(String s) {
    	setJSON(s);
    }

    @Override
    public String getJSONName() {
        return "psgr-addr-container";
    }

    @Override
    public MapJSON makeNew() {
        return new PsgrAddrContainer();
    }

    @Override
    protected void makeCash() {
    	super.makeCash();
    	// An empty object leaves both the pattern and the list unchanged.
    	if (!isEmptyJSONObject()) {
	        pattern = getString("ptrn");
	        ArrayList<PsgrAddr> list = new ArrayList<PsgrAddr>();
	        synchronized (list) {
	            JSONArray addresses = getArray("addr-list");
	            if (addresses!=null && addresses.length()>0) {
	                for (int i=0; i<addresses.length(); i++) {
	                    try {
	                        list.add(new PsgrAddr(addresses.getJSONObject(i)));
	                    } catch (JSONException e) {
	                    	// An element that is not a JSON object is logged as an error and
	                    	// skipped, and the other addresses are still read.
	                    	Log.e(TAG, "", e);
	                    }
	                }
	            }
	            addressesList = list;
	        }
    	}
    }

    public String getPattern() {
    	return pattern != null ? pattern : "";
    }
    
    public ArrayList<PsgrAddr> getAddressesList() {
        // With nothing parsed yet, an empty list is created, so callers get an empty result rather
        // than null.
        if (addressesList==null) {
            addressesList = new ArrayList<PsgrAddr>();
        }
        synchronized (addressesList) {
            return new ArrayList<PsgrAddr>(addressesList);
        }
    }

}
