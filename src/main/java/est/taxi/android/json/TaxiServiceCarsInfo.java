/*
 * Holds car counts for a point. makeCash reads the coordinates and the online, free and nearby
 * counts from upper-case keys. The coordinates can be turned into a Location to measure the
 * distance between two such records.
 */
package est.taxi.android.json;

import android.location.Location;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

public class TaxiServiceCarsInfo extends SMapJSON {

    public double latitude;
    public double longitude;
    public Integer onlineCars = 0;
    public Integer freeCars = 0;
    public Integer nearCars = 0;

    public TaxiServiceCarsInfo(String json) {
        this.setJSON(json);
    }

    @Override
    public String getJSONName() {
        return null;
    }

    @Override
    public MapJSON makeNew() {
        return new TaxiServiceCarsInfo(null);
    }

    @Override
    protected void makeCash() {
        super.makeCash();
        // On an empty object the coordinates stay 0 and the counts keep their initial 0.
        if (this.isEmptyJSONObject()) return;

        latitude = getDouble("LAT",0);
        longitude = getDouble("LON",0);
        onlineCars = getInteger("ONLINE");
        freeCars = getInteger("FREE");
        nearCars = getInteger("NEAR");
    }

    public Integer getOnlineCarsCount(){
        return onlineCars;
    }

    public Integer getFreeCarsCount(){
        return freeCars;
    }

    public Integer getNearbyCarsCount(){
        return nearCars;
    }

    public float distanceTo(TaxiServiceCarsInfo other) {

        // Returns the distance in meters, as Location.distanceTo does; other must not be null.
        return getLocation().distanceTo(other.getLocation());
    }

    public Location getLocation() {
        // The provider string only labels the rebuilt Location, which carries just latitude and
        // longitude.
        final Location l = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }
}
