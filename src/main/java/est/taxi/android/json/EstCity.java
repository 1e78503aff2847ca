/*
 * Read-only view over one city JSON object: ids default to -1 and names default to "" when their
 * keys are missing. Two local flags, selected and location, live only in this object and are never
 * read from or written to the JSON.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class EstCity extends SMapJSON {

    public EstCity(JSONObject j) {
        setJSON(j);
    }

    @Override
    public String getJSONName() {
        return null;
    }

    @Override
    public MapJSON makeNew() {
        return null;
    }

    public long getMainCityId(){
        return getLong("main-city-id", -1);
    }

    public long getCityId(){
        return getLong("city-id", -1);
    }

    public long getCityWwwId(){
        return getLong("city-www-id", -1);
    }

    public String getCityName(){
        return getString("city-name", "");
    }


    /**
     * Both flags start false and change only through their setters.
     */
    private boolean isSelectedCity = false;
    public void setAsSelectedCity(boolean selected){
        isSelectedCity = selected;
    }
    public boolean isSelectedCity(){
        return isSelectedCity;
    }

    private boolean isLocationCity = false;
    public void setAsLocationCity(boolean location){
        isLocationCity = location;
    }
    public boolean isLocationCity(){
        return isLocationCity;
    }

    public String getRegionName() {
        return getString("region-name", "");
    }

    /**
     * Only an exact value of 1 counts as supported; 0, 2 or a missing key all give false.
     */
    public boolean isSupported() {
        return getInt("is-supported", 0) == 1;
    }

}
