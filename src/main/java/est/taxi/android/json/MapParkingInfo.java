/*
 * Holds one parking area from a JSON object: its id, name, coordinates and the cars parked there.
 * makeCash copies the scalar keys into fields and turns each element of the "cars" array into a
 * MapCarInfo. The getters report the car counts, a copy of the car list, and the position as an
 * Android Location. The car list is swapped in as a whole, and readers lock on it while they count
 * or copy, so they see either the old list or the new one.
 */
package est.taxi.android.json;

import android.location.Location;
import android.util.Log;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapParkingInfo extends SMapJSON {

	private final static String TAG = "MapParkingInfo";

	private Long areaId;

	private String areaName;

	private Double longitude;

	private Double latitude;

	private Double altitude;

	private ArrayList<MapCarInfo> carsList;

	public MapParkingInfo(JSONObject jo) {
		setJSON(jo);
	}

	@Override
	public String getJSONName() {
		return null;
	}

	@Override
	public MapJSON makeNew() {
		return new MapParkingInfo(null);
	}

	@Override
	protected void makeCash() {
		if (!isEmptyJSONObject()) {
			areaId = getLong("id_area");
			areaName = getString("area_name");
			longitude = getDouble("lon");
			latitude = getDouble("lat");
			altitude = getDouble("alt");
			// The list is built off to the side and assigned only at the end, so a reader never
			// sees it half filled.
			ArrayList<MapCarInfo> list = new ArrayList<MapCarInfo>();
			synchronized (list) {
				list.clear();
				JSONArray cars = getArray("cars");
				if (cars != null && cars.length() > 0) {
					for (int i = 0; i < cars.length(); i++) {
						try {
							// An element that is not a JSON object is logged and skipped, so the
							// list can be shorter than the array.
							list.add(new MapCarInfo(cars.getJSONObject(i)));
						} catch (JSONException e) {
							Log.w(TAG, e);
						}
					}
				}
				carsList = list;
			}
		}
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * A null list is replaced by an empty one, so with no cars loaded this returns 0 instead of
	 * failing.
	 */
	public int getCarsCount() {
		if (carsList == null) {
			carsList = new ArrayList<MapCarInfo>();
		}
		synchronized (carsList) {
			return carsList.size();
		}
	}

	public int getFreeCarsCount() {
		if (carsList == null) {
			carsList = new ArrayList<MapCarInfo>();
		}
		synchronized (carsList) {
			int i = 0;
			for (MapCarInfo car : carsList) {
				// status 3 marks a free car
				if (car.getStatusId() == 3) i++;
			}
			return i;
		}
	}

	public ArrayList<MapCarInfo> getCarsList() {
		if (carsList == null) {
			carsList = new ArrayList<MapCarInfo>();
		}
		synchronized (carsList) {
			// Returns a copy, so callers can iterate or change it without holding the lock.
			return new ArrayList<MapCarInfo>(carsList);
		}
	}

	public Location getLocation() {
		// The provider name only tags the Location as built from stored coordinates; accuracy,
		// time and altitude stay unset.
		Location l = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		return l;
	}

}
