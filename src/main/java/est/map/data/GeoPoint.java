package est.map.data;

/**
 * Latitude and longitude in degrees. Mutable: the projection writes its result in place.
 */
public class GeoPoint {

	private double mLatitude;
	private double mLongitude;

	public GeoPoint(final double latitude, final double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public GeoPoint(final GeoPoint other) {
		this(other.mLatitude, other.mLongitude);
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setCoords(final double latitude, final double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}
}
