/*
 * Turns a city's taxi-service JSON into a city name and a list of TaxiServiceInfo entries. The
 * constructor hands the text to setJSON, and the makeCash override reads CITY_NAME and the ITEMS
 * array into fields. getServicesInfo returns a copy of the list taken under the same lock that
 * guards the rebuild, so a reader never sees a half-filled list.
 */
package est.taxi.android.json.responses;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.json.TaxiServiceInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CityServicesInfo extends SMapJSON {
    private static final String TAG = "CityServicesInfo";
    private String cityName;
    /**
     * Final so it can serve as the lock object; makeCash refills it in place rather than replacing
     * it.
     */
    private final ArrayList<TaxiServiceInfo> taxiServices = new ArrayList<TaxiServiceInfo>();

    public CityServicesInfo() {
    }

    public CityServicesInfo(String json) {
        setJSON(json);
    }

    @Override
    public String getJSONName() {
        return "city-sevice-info";
    }

    @Override
    public MapJSON makeNew() {
        return null;
    }

    @Override
    protected void makeCash() {
        if (!isEmptyJSONObject()) {
            cityName = getString("CITY_NAME");
            synchronized (taxiServices) {
                // Clearing first means a second parse replaces the old entries instead of
                // appending to them.
                taxiServices.clear();

                JSONArray services = getArray("ITEMS");
                if (services != null && services.length() > 0) {
                    for (int i = 0; i < services.length(); i++) {
                        try {
                            // An entry that fails to parse is logged and skipped while the rest
                            // still load; with three items and the second malformed, two remain.
                            taxiServices.add(new TaxiServiceInfo(services.getJSONObject(i)));
                        } catch (JSONException e) {
                            Log.w(TAG, "error in taxi services list", e);
                        }
                    }
                }
            }
        }
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Returns a fresh copy, so callers may change it without touching the cached list.
     */
    public ArrayList<TaxiServiceInfo> getServicesInfo() {
        synchronized (taxiServices) {
            return new ArrayList<TaxiServiceInfo>(taxiServices);
        }
    }

}
