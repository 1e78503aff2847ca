/*
 * Parses a local address record, given as a JSON string or a JSONObject, into private fields
 * during makeCash. toPsgrAddr then formats those fields into the JSON text of PSGR_ADDR_TEMPLATE
 * and builds a PsgrAddr from it. The getters and toPsgrAddr only see values once makeCash has run
 * on non-empty JSON. Until then the fields hold Java defaults.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

public class LocalApiPsgrAddr extends SMapJSON {

    public LocalApiPsgrAddr(String s) {
        setJSON(s);
    }

    public LocalApiPsgrAddr(JSONObject s) {
        setJSON(s);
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
        // The superclass step runs first. For an empty object the method stops there, leaving
        // strings and coordinates null and ids 0 rather than -1.
        super.makeCash();

        if (isEmptyJSONObject()) {
            return;
        }

        cityShortPrefix = getString("CITY_SOCR");
        streetName = getString("STREET_NAME");
        building = -1l;
        longitude = getDouble("LOC_LONGITUDE");
        latitude = getDouble("LOC_LATITUDE");
        // Every numeric id falls back to -1 when its key is missing. The coordinates and text
        // fields have no default here.
        settelmentId = getLong("ID_SETTLEMENT", -1L);
        cityId = getLong("ID_CITY", -1L);
        cityName = getString("CITY_NAME");
        mainSettelmentId = getLong("ID_MAIN_SETTLEMENT", -1L);
        addressId = getLong("ID_ADDRESS", -1L);
        streetShortPrefix = getString("STREET_SOCR");
        streetId = getLong("ID_STREET", -1L);
        house = getString("HOUSE");
    }

    public PsgrAddr toPsgrAddr(){
        String formattedHouse = house;
        if (building > 0){
            formattedHouse = formattedHouse+"/"+building;
        }

        // Field order must match the seven %s slots of the template. For example, prefix "st",
        // street "Main" and house "5" give name "st. Main 5" and street "st. Main". The ids and
        // coordinates are turned into text with ""+value, so a null coordinate becomes the text
        // null.
        return new PsgrAddr(
                String.format(PSGR_ADDR_TEMPLATE,
                        ""+addressId,
                        ""+streetId,
                        streetShortPrefix + ". " + streetName + " " + formattedHouse,
                        streetShortPrefix + ". " + streetName,
                        formattedHouse,
                        ""+latitude,
                        ""+longitude

        ));
    }

    /**
     * Id, street-id, lat and long are inserted without quotes, so they must be numeric text. The t
     * and show-addr values are fixed in the text.
     */
    private static final String PSGR_ADDR_TEMPLATE = "{\"t\":5,\"id\":%s,\"street-id\":%s,\"name\":\"%s\",\"street\":\"%s\",\"house\":\"%s\",\"lat\":%s,\"long\":%s,\"show-addr\":1}";

    private String cityShortPrefix,
            streetName;

    private long building;

    /**
     * Boxed Double, so these stay null until makeCash assigns them.
     */
    private Double latitude, longitude;

    private long settelmentId,
            cityId,
            mainSettelmentId,
            addressId,
            streetId;

    private String cityName,
            streetShortPrefix,
            house;

    public String getCityShortPrefix() {
        return cityShortPrefix;
    }

    public String getStreetName() {
        return streetName;
    }

    public long getBuilding() {
        return building;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public long getSettelmentId() {
        return settelmentId;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public long getMainSettelmentId() {
        return mainSettelmentId;
    }

    public long getAddressId() {
        return addressId;
    }

    public String getStreetShortPrefix() {
        return streetShortPrefix;
    }

    public long getStreetId() {
        return streetId;
    }

    public String getHouse() {
        return house;
    }
}
