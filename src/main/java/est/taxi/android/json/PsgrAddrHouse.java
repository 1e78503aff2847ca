/*
 * Holds one house entry for a street: the address id, the house number and its coordinates, read
 * from JSON in makeCash. PsgrAddr.mergeHouseObject reads these values through the getters to turn
 * a street address into a house address.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class PsgrAddrHouse extends SMapJSON {

    private long addressId;
    private String house;
    private double latitude;
    private double longitude;

    public PsgrAddrHouse() {
        setJSON((String)null);
    }
    
    public PsgrAddrHouse(JSONObject s) {
        setJSON(s);
    }
    
    @Override
    public String getJSONName() {
        return "psgr-addr-house";
    }

    @Override
    public MapJSON makeNew() {
        return new PsgrAddrHouse();
    }

    @Override
    protected void makeCash() {
        // For an empty object nothing is read, so addressId stays 0 (the Java default) rather than
        // -1, and the coordinates stay 0.
        if (!isEmptyJSONObject()) {
            // A missing "address-id" gives -1, and missing coordinates give 0.
            addressId = getLong("address-id", -1);
            house = getString("house");
            latitude = getDouble("lat", 0);
            longitude = getDouble("long", 0);
        }
    }

    public long getAddressId() {
        return addressId;
    }

    public String getHouse() {
        return house;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
    
}
