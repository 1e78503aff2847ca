/*
 * Ellipsoidal Mercator math for the Yandex-style sources, converting latitude/longitude to global
 * pixels and back at a zoom rounded by getBaseZoom. The map width is written as 256 times 2 to the
 * level rather than MapSize, so it does not follow mTileSize, and the forward result is not
 * clipped to the map.
 */
package est.map.tilesource;

import android.graphics.PointF;

import est.map.data.GeoPoint;

public class EstTileSourceYandexStyle extends EstTileSource {
	public EstTileSourceYandexStyle(final String aName, final String aBaseName, final int aZoomMinLevel, 
			final int aZoomMaxLevel,  final String aImageFilenameEnding, final String... aBaseUrl)
	{
		super(aName, aBaseName, aZoomMinLevel, aZoomMaxLevel, aImageFilenameEnding, aBaseUrl);
	}

	@Override
	public PointF LatLongToPixelXY(double latitude, double longitude,
			float zoom, PointF ret) {
		final int levelOfDetail = getBaseZoom(zoom);
		if (ret == null) 
			ret = new PointF();
			    
		double yy = Clip(latitude, MinLatitude, MaxLatitude);
		double xx = Clip(longitude, MinLongitude, MaxLongitude);
		double B = Math.PI / 180.0 * yy;
		double E = 6378137.0;
		double eccentricity = 0.0818191908426;

		// elliptical Mercator projection
		double p = Math.tan(Math.PI / 4.0 + B / 2.0) / Math.pow(
				(Math.tan ( Math.PI / 4.0 + 
						Math.asin(Math.sin(B) * eccentricity) / 2.0 )), 
						eccentricity);
		    
		// Longitude 0 at level 0 gives 256 * 180 / 360 = 128, the horizontal middle.
		double dblX = ((256 * Math.pow(2, levelOfDetail)) * ((180.0 + xx) / 360.0));
		// At latitude 0, B is 0, so p is 1 and log p is 0; the result at level 0 then comes to
		// about 128, the vertical middle, and each higher level doubles it through the smaller
		// power of two.
		double dblY =( 
				(
					2.0037508342789E07 - ( E * Math.log( p ) )
				) * 53.5865938 ) / (Math.pow(2,(23-levelOfDetail)));
		    
		ret.x = ((float) dblX);
		ret.y = ((float) dblY);

		return ret;
	}

	@Override
	public GeoPoint PixelXYToLatLong(final float pixelX, final float pixelY,
			float zoom, GeoPoint ret) {
		final int levelOfDetail = getBaseZoom(zoom);
		if (ret == null) 
			ret = new GeoPoint(0d,0d);
		
        double E = 6378137.0;
        // Coefficients of the series below: the latitude is a spherical angle recovered from pixel
        // y, written out five times, plus a0, a2, a4 and a6 times the sine of 2, 4, 6 and 8 times
        // that angle, converted to degrees, approximating the inverse of the eccentricity term in
        // LatLongToPixelXY.
        double a0 = 0.00335655146887969;
        double a2 = 0.00000657187271079536;
        double a4 = 0.00000001764564338702;
        double a6 = 0.00000000005328478445;
        
        double dblX = pixelX;
        double dblY = pixelY;
        // inverse elliptical Mercator: conformal latitude series
        dblY = ( 
        		(
        				Math.PI / 2 - 2 * Math.atan(
        					1/ Math.exp(
        						( 
        								2.0037508342789E07 - ( 
        										(dblY) * Math.pow( 2,  ( 23-levelOfDetail ))
        								) / 53.5865938 
        						) / E 
        					)
        				)
        		) 
        		+ a0 * Math.sin( 2* (Math.PI / 2 - 2 * Math.atan(
				        				1/ Math.exp(
				        						( 
				        								2.0037508342789E07 - ( 
				        										(dblY) * Math.pow( 2,  ( 23-levelOfDetail ))
				        								) / 53.5865938 
				        						) / E 
				        				)
				        		) )
        		) 
        		+ a2 * Math.sin( 4* (Math.PI / 2 - 2 * Math.atan(
        				1/ Math.exp(
        						( 
        								2.0037508342789E07 - ( 
        										(dblY) * Math.pow( 2,  ( 23-levelOfDetail ))
        								) / 53.5865938 
        						) / E 
        				)
        		) )
        		) 
        		+ a4 * Math.sin( 6* (Math.PI / 2 - 2 * Math.atan(
        				1/ Math.exp(
        						( 
        								2.0037508342789E07 - ( 
        										(dblY) * Math.pow( 2,  ( 23-levelOfDetail ))
        								) / 53.5865938 
        						) / E 
        				)
        		) )
        		) 
        		+ a6 * Math.sin( 8* (Math.PI / 2 - 2 * Math.atan(
        				1/ Math.exp(
        						( 
        								2.0037508342789E07 - ( 
        										(dblY) * Math.pow( 2,  ( 23-levelOfDetail ))
        								) / 53.5865938 
        						) / E 
        				)
        		) )
        		) 
        ) * 180 / Math.PI;
   	
		// Inverse of the forward x formula, so pixel 128 at level 0 gives longitude 0; only values
		// past 180 are wrapped, and neither x nor y is clipped first.
		dblX = 360 * dblX / (256 * Math.pow(2, levelOfDetail)) - 180;
		 
		if (dblX > 180 ) 
			dblX -= 360;
		
		ret.setCoords(dblY, dblX);
		return ret;
	}

}
