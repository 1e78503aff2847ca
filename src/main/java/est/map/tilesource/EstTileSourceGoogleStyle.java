/*
 * Spherical Mercator math shared by the Google-style sources. It converts between
 * latitude/longitude and global pixel coordinates on a square map of MapSize pixels per side, at a
 * zoom rounded by getBaseZoom.
 */
package est.map.tilesource;

import android.graphics.PointF;

import est.map.data.GeoPoint;

public abstract class EstTileSourceGoogleStyle extends EstTileSource {
	public EstTileSourceGoogleStyle(final String aName, final String aBaseName, final int aZoomMinLevel, 
			final int aZoomMaxLevel,  final String aImageFilenameEnding, final String... aBaseUrl)
	{
		super(aName, aBaseName, aZoomMinLevel, aZoomMaxLevel, aImageFilenameEnding, aBaseUrl);
	}
	@Override
	public GeoPoint PixelXYToLatLong(final float pixelX, final float pixelY,
			float zoom, GeoPoint ret) {
		final int levelOfDetail = getBaseZoom(zoom);
		if (ret == null) 
			ret = new GeoPoint(0d,0d);
		final double mapSize = MapSize(levelOfDetail);
	    // The pixel position is clipped into the map and turned into a fraction centred on zero;
	    // pixel (128, 128) at level 0 gives x = y = 0, hence latitude 0 and longitude 0.
	    final double x = (Clip(pixelX, 0, mapSize - 1) / mapSize) - 0.5;
	    final double y = 0.5 - (Clip(pixelY, 0, mapSize - 1) / mapSize);
		    
	    final double latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
	    final double longitude = 360 * x;
		ret.setCoords(latitude, longitude);
		return ret;
	}

	@Override
	public PointF LatLongToPixelXY(final double latitude, final double longitude,
			float zoom, PointF ret) {
		final int levelOfDetail = getBaseZoom(zoom);
		if (ret == null) 
			ret = new PointF();
		// Despite the names, xx holds latitude and yy longitude; clipping latitude to about ±85.05
		// keeps the log below finite.
		double xx = Clip(latitude, MinLatitude, MaxLatitude);
		double yy = Clip(longitude, MinLongitude, MaxLongitude);
		final double x;
		final double y;
		
		final double mapSize = MapSize(levelOfDetail);
		x = (yy + 180) / 360 * mapSize;
		double sinLatitude = Math.sin(xx * Math.PI / 180);
		y = mapSize / 2 - mapSize * Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);
		ret.x = (float)Clip(x, 0, mapSize - 1);
		ret.y = (float)Clip(y, 0, mapSize - 1);
	
		return ret;
	}
}
