/*
 * Describes one car shown on the map, read from a JSON object with lower-case keys. It maps the
 * id_status code to a pin drawable and rebuilds an android Location from lat and lon. It also
 * caches the distance to a reference point, computed with the haversine formula.
 * setReferenceLocation must be called before the two distance getters. Until then they return
 * 999999 and null.
 */
package est.taxi.android.json;

import android.location.Location;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;
import est.taxi.android.R;

import org.json.JSONObject;

public class MapCarInfo extends SMapJSON {

    /**
     * Codes read from id_status. Codes 0, 1 and 2 have no pin of their own in
     * getOverlayDrawableId.
     */
    public static final int CS_UNKNOWN = 0;
    public static final int CS_UNKNOWN_1 = 1;
    public static final int CS_UNKNOWN_2 = 2;
    public static final int CS_FREE = 3;
    public static final int CS_DRIVER_GOING = 4;
    public static final int CS_WAITING = 5;
    public static final int CS_EXECUTE = 6;
    public static final int CS_REPAIR = 7;
    public static final int CS_LUNCH = 8;
    public static final int CS_EXECUTE_NON_ORG = 9;

    public MapCarInfo(String s) {
        setJSON(s);
    }

    public MapCarInfo(JSONObject s) {
        setJSON(s);
    }

    @Override
    public String getJSONName() {
        return null;
    }

    @Override
    public MapJSON makeNew() {
        // The cast to String picks the String constructor, because a bare null would match both
        // constructors and not compile.
        return new MapCarInfo((String)null);
    }

    /**
     * A missing id_status counts as CS_UNKNOWN.
     */
    public int getStatusId() {
        return getInt("id_status", CS_UNKNOWN);
    }

    public Location getLocation() {
        // The provider string is only a label stored in the Location; the position comes from this
        // object's lat and lon.
        Location l = new Location("EST_RECONSTRUCTED_LOCATION_PROVIDER");
        l.setLongitude(getLongitude());
        l.setLatitude(getLatitude());
        return l;
    }

    public double getLongitude() {
        return getDouble("lon", 0d);
    }

    public double getLatitude() {
        return getDouble("lat", 0d);
    }

    /**
     * Any code not listed, including 0 to 2 and values above 9, falls through to the lost pin.
     */
    public int getOverlayDrawableId() {

        switch (getStatusId()){
            case MapCarInfo.CS_FREE:
                return R.drawable.ic_map_pin_free;

            case MapCarInfo.CS_DRIVER_GOING:
                return R.drawable.ic_map_pin_run;

            case MapCarInfo.CS_WAITING:
                return R.drawable.ic_map_pin_arrive;

            case MapCarInfo.CS_EXECUTE:
                return R.drawable.ic_map_pin_busy;

            case MapCarInfo.CS_REPAIR:
                return R.drawable.ic_map_pin_repair;

            case MapCarInfo.CS_LUNCH:
                return R.drawable.ic_map_pin_lunch;

            case MapCarInfo.CS_EXECUTE_NON_ORG:
                return R.drawable.ic_map_pin_onwheels;
        }

        return R.drawable.ic_map_pin_lost;
    }

    public String getDriverName() {
        return getString("driver_name", "");
    }

    public String getStatusName() {
        return getString("status", "");
    }

    public String getOrganizationName() {
        return getString("organization_name", "");
    }

    public String getFullCarName() {
        return getString("car_name", "");
    }

    public String getRegistrationNumber() {
        return getString("car_number", "");
    }

    public String getCarLargeImageURL() {
        return getString("car_large", "");
    }

    public long getCarId() {
        return getLong("id_car", -1l);
    }

    /**
     * Distance in metres to the last reference location. It is null when none has been set or the
     * distance could not be computed.
     */
    private Double mDistanceToCurrentPoint;

    /**
     * Returns the cached distance truncated to whole metres. When the distance is unknown it
     * returns the fixed value 999999.
     */
    public long getDistanceInMetterToReferenceLocation(){
        if(mDistanceToCurrentPoint!=null){
            return mDistanceToCurrentPoint.longValue();
        } else {
            return 999999l;
        }
    }

    /**
     * Shows the distance with one truncated decimal. For 1234.5 m: 1234.5 / 1000 gives the int 1,
     * and 1234.5 % 1000 = 234.5 gives the int 234, then 234 / 100 = 2, so the result is "1.2".
     */
    public String getDistanceToReferenceLocation(){
        if(mDistanceToCurrentPoint!=null){
            return ((int)(mDistanceToCurrentPoint / 1000l))+"."+(((int)(mDistanceToCurrentPoint % 1000l))/100);
        } else {
            return null;
        }
    }

    /**
     * The distance is cleared when the location is null or when either point is exactly 0,0. It is
     * cleared, not left stale, so an earlier distance never survives an unusable update.
     */
    public void setReferenceLocation(Location currentLocation){
        if(currentLocation == null){
            mDistanceToCurrentPoint = null;
            return;
        }
        double lt1 = getLatitude();
        double ln1 = getLongitude();

        if(lt1 == 0 && ln1 == 0){
            mDistanceToCurrentPoint = null;
            return;
        }

        double lt2 = currentLocation.getLatitude();
        double ln2 = currentLocation.getLongitude();

        if(lt2 == 0 && ln2 == 0){
            mDistanceToCurrentPoint = null;
            return;
        }

        mDistanceToCurrentPoint = distanceToSimple(lt1, ln1, lt2, ln2);
    }

    /**
     * True only when both coordinates are nonzero. A car on the equator or on the prime meridian
     * therefore reports no location.
     */
    public boolean hasLocation() {
        return getLatitude()!=0 && getLongitude()!=0;
    }


    /**
     * Same value as Math.PI.
     */
    static final double M_PI = 3.14159265358979323846;
    /**
     * Converts degrees to radians and finds the central angle with the haversine formula. It then
     * multiplies by an earth radius of 6372795 m to get metres. For example, two points 1 degree
     * of latitude apart on one meridian give an angle of about 0.0174533 rad, which is about
     * 111226 m.
     */
    public double distanceToSimple( double lt1, double ln1, double lt2, double ln2 ) {
        double dF1 = M_PI * lt1 / 180.0;
        double dF2 = M_PI * lt2 / 180.0;
        double dL1 = M_PI * ln1 / 180.0;
        double dL2 = M_PI * ln2 / 180.0;

        double dDeltaAngle = 2.0 * Math.asin( Math.sqrt(
                Math.sin( (dF2-dF1)/2)*Math.sin((dF2-dF1)/2) + Math.cos(dF1)*Math.cos(dF2)*Math.sin((dL1-dL2)/2)*Math.sin((dL1-dL2)/2) ) );

        return dDeltaAngle * 6372795.0;
    }

}
