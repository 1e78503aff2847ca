/*
 * Describes the passenger's profile: city, taxi service, default flag, the list of servers to
 * connect to, and a profile type. makeCash reads these from the JSON, builds the server list from
 * the "hosts" entries, and derives the profile type when the JSON does not give one. A test-device
 * server list in App.Settings overrides the parsed hosts. The setters update the JSON key and the
 * cached field together, so the object stays consistent when it is serialized again.
 */
package est.taxi.android.json;

import est.connection.data.EstServerList;
import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerProfile extends SMapJSON {

	/**
	 * Profile type codes kept in profileType; a missing or 0 type in the JSON is replaced in
	 * makeCash.
	 */
	public final static int UNDEFINED_PROFILE = 0; //undefined profile
	public final static int INTRO_PROFILE = 1;
	public final static int EST_CITY_PROFILE = 2; //in EST city
	public final static int NOT_EST_CITY_PROFILE = 3; //not EST city

    private long cityId;
    private String cityName;
    private long taxiId;
    private String taxiName;
	private int isDefault = 0;
	/**
	 * Starts as an empty list, so getServerList is never null, even when the JSON has no hosts.
	 */
	private EstServerList serverList = new EstServerList();
	private int profileType = 0;

    public PassengerProfile(String jo) {
    	setJSON(jo);
    }

    public PassengerProfile(JSONObject jo) {
    	setJSON(jo);
    }
    
    @Override
    public String getJSONName() {
        return "passenger-profile";
    }

    @Override
    public MapJSON makeNew() {
        return new PassengerProfile((String)null);
    }

    @Override
    protected void makeCash() {
    	// The superclass fill runs first, and the profile fields are read only when the object is
    	// not empty.
    	super.makeCash();
    	if (!isEmptyJSONObject()) {
	        // -1 marks a missing id; the profile-type derivation below depends on this for taxiId.
	        cityId = getLong("city-id", -1);
	        cityName = getString("city-name");
	        taxiId = getLong("taxi-id", -1);
	        taxiName = getString("taxi-name");
			// Stored as an int and compared with 1 in isDefault, so any value other than exactly 1
			// means not default.
			isDefault = getInt("is-default", 0);
			JSONArray array = getArray("hosts");
			String[] addresses = null;
			if (array != null && array.length() > 0) {
				addresses = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject jo = array.getJSONObject(i);
						// Each host becomes the string "ip:port", from the host's "ip" and
						// "port-tcp" keys.
						addresses[i] = jo.getString("ip") + ":" + jo.getInt("port-tcp");
					} catch (JSONException e) {
					}
				}
			}
			// Without parsed hosts, the earlier server list is kept; for a new object that is the
			// empty default.
			if (addresses != null) {
				serverList = new EstServerList(addresses);
			}
			// A test-device list takes priority over the parsed hosts whenever it is set.
			if (App.Settings.testDeviceServersList != null) {
				serverList = App.Settings.testDeviceServersList;
			}
    		profileType = getInt("profile-type", UNDEFINED_PROFILE);
    		// Only a missing or 0 "profile-type" is derived. Without a taxi id it is INTRO; with
    		// one it is EST_CITY while hosts were parsed or a test device list is set.
    		if (profileType == UNDEFINED_PROFILE) {
    			if (taxiId == -1) {
    				profileType = INTRO_PROFILE;
    			} else if (addresses == null && App.Settings.testDeviceServersList == null) {
    				// Example: with "taxi-id" 7, no "hosts" array and no test list, the type
    				// becomes NOT_EST_CITY_PROFILE.
    				profileType = NOT_EST_CITY_PROFILE;
    			} else {
    				profileType = EST_CITY_PROFILE;
    			}
    		}
    	}
    }

    public long getCityId() {
    	return cityId;
    }
    
    public String getCityName() {
    	return cityName;
    }

    public long getTaxiId() {
    	return taxiId;
    }
    
    public String getTaxiName() {
    	return taxiName;
    }
    
	public EstServerList getServerList() {
		return serverList;
    }
    
    public void setCityId(long cityId) {
    	// Writes the JSON key first and then the field, so the serialized form matches the getter.
    	setObject("city-id", cityId);
    	this.cityId = cityId;
    }

    public void setCityName(String cityName) {
    	setObject("city-name", cityName);
    	this.cityName = cityName;
    }
    
	public void setProfileType(int t) {
    	setObject("profile-type", t);
    	profileType = t;
	}
	
    public int getProfileTypeId() {
    	return profileType;
    }
    
    public boolean isDefault() {
    	return isDefault == 1;
	}

}
