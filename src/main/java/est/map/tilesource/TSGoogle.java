/*
 * Builds Google map tile URLs by putting the tile's x, y and zoom into the base URL's three %s
 * slots, so tile /5/3/7 yields x=3&y=7&z=5.
 */
package est.map.tilesource;

import est.map.data.MapTile;

public class TSGoogle extends EstTileSourceGoogleStyle{
	public TSGoogle()
	{
		super("Google", "Google-map", 2, 17, ".png", "http://mt0.google.ru/vt/lyrs=m&x=%s&y=%s&z=%s","http://mt1.google.ru/vt/lyrs=m&x=%s&y=%s&z=%s","http://mt2.google.ru/vt/lyrs=m&x=%s&y=%s&z=%s","http://mt3.google.ru/vt/lyrs=m&x=%s&y=%s&z=%s");
	}
	@Override
	public String getTileURLString(final MapTile aTile) {
		// Format order is x, y, z, as in TSGoogleSat.
		return String.format(getBaseUrl(), aTile.getX(), aTile.getY(), aTile.getZoomLevel());
	}
}
