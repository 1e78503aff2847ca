/*
 * Google satellite source with four servers, whose URLs carry %s slots instead of a path.
 */
package est.map.tilesource;

import est.map.data.MapTile;

public class TSGoogleSat extends EstTileSourceGoogleStyle{
	public TSGoogleSat()
	{
		super("Google Satelite", "Google-Sat", 2, 22, ".png", "http://khm0.google.ru/kh/v=146&x=%s&y=%s&z=%s","http://khm1.google.ru/kh/v=146&x=%s&y=%s&z=%s","http://khm2.google.ru/kh/v=146&x=%s&y=%s&z=%s","http://khm3.google.ru/kh/v=146&x=%s&y=%s&z=%s");
	}
	@Override
	public String getTileURLString(final MapTile aTile) {
		// Slots are filled in the order x, y, zoom.
		return String.format(getBaseUrl(), aTile.getX(), aTile.getY(), aTile.getZoomLevel());
	}
}
