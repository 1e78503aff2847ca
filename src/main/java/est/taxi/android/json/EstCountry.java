/*
 * Read-only view over one country JSON object: the id defaults to -1 and text fields default to
 * "". Two flags, selected and location, are kept on the object and not in the JSON.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class EstCountry extends SMapJSON {

    public EstCountry(JSONObject j) {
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

    public long getCountryId() {
        return getLong("country-id", -1);
    }

    public String getCountryName() {
        return getString("country-name", "");
    }

    public String getCountryPhoneCode() {
        return getString("country-phone-code", "");
    }

    /**
     * This flag is public, so it can be changed directly as well as through setAsSelectedCountry.
     * Both paths write the same field.
     */
    public boolean isSelectedCountry = false;

    public void setAsSelectedCountry(boolean selected) {
        isSelectedCountry = selected;
    }

    public boolean isSelectedCountry() {
        return isSelectedCountry;
    }

    /**
     * Also public, and set either directly or through setAsLocationCountry.
     */
    public boolean isLocationCountry = false;

    public void setAsLocationCountry(boolean location) {
        isLocationCountry = location;
    }

    public boolean isLocationCountry() {
        return isLocationCountry;
    }

}
