/*
 * Builds a city's map data: cars from the "CARS" array as MapCarInfo and parkings from "PARKINGS"
 * as MapParkingInfo. makeCash refills each list under its own lock, and the getters return copies
 * taken under the matching lock, so each list is read whole. The two locks are separate, so during
 * a rebuild a reader can get new cars alongside old parkings.
 */
package est.taxi.android.json.responses;

import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.MapParkingInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MapCityInfo extends SMapJSON {
    private static final String TAG = "MapCityInfo";
    /**
     * Both lists are final because they double as lock objects.
     */
    private final ArrayList<MapCarInfo> carsList = new ArrayList<MapCarInfo>();
    private final ArrayList<MapParkingInfo> parkingsList = new ArrayList<MapParkingInfo>();

    public MapCityInfo(String json) {
        setJSON(json);
    }

    @Override
    public String getJSONName() {
        return null;
    }

    @Override
    public MapJSON makeNew() {
        return new MapCityInfo(null);
    }

    @Override
    protected void makeCash() {
        synchronized (carsList) {
            // Clearing first stops a repeated parse from doubling the entries.
            carsList.clear();
            JSONArray cars = getArray("CARS");
            if (cars != null && cars.length() > 0) {
                for (int i = 0; i < cars.length(); i++) {
                    try {
                        carsList.add(new MapCarInfo(cars.getJSONObject(i)));
                    } catch (JSONException e) {
                        // A bad car entry is logged and skipped; the others still load.
                        Log.w(TAG, e);
                    }
                }
            }
        }
        // Parkings are rebuilt under their own lock, after the car lock is released.
        synchronized (parkingsList) {
            parkingsList.clear();
            JSONArray parkings = getArray("PARKINGS");
            if (parkings != null && parkings.length() > 0) {
                for (int i = 0; i < parkings.length(); i++) {
                    try {
                        parkingsList.add(new MapParkingInfo(parkings.getJSONObject(i)));
                    } catch (JSONException e) {
                        // A bad parking entry is logged and skipped; the others still load.
                        Log.w(TAG, e);
                    }
                }
            }
        }
    }

    public ArrayList<MapCarInfo> getCarsList() {
        synchronized (carsList) {
            return new ArrayList<MapCarInfo>(carsList);
        }
    }
    
    /**
     * Returns a copy, so callers can iterate while another parse refills the list.
     */
    public ArrayList<MapParkingInfo> getParkingsList() {
        synchronized (parkingsList) {
            return new ArrayList<MapParkingInfo>(parkingsList);
        }
    }
}
