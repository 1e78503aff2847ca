/*
 * TomTom source whose URL template takes a subdomain, zoom, x and y.
 */
package est.map.tilesource;

import est.map.data.MapTile;

public class TSTomTom extends EstTileSourceGoogleStyle{
	public TSTomTom()
	{
		super("TomTom", "TomTom", 3, 17, ".png", "http://%s.api.tomtom.com/lbs/map/3/basic/1/%s/%s/%s.png?key=YOUR_TOMTOM_API_KEY&v=1");
	}
	@Override
	public String getTileURLString(final MapTile aTile) {
		final double rnd = Math.random(); 
		String b;
		// Picks subdomain a, b or c from one random draw; c covers the slightly larger range from
		// 0.66 up.
		if (rnd < 0.33){
			b = "a";
		} else if (rnd < 0.66){
			b = "b";
		} else {
			b = "c";
		}
		return String.format(getBaseUrl(), b, aTile.getZoomLevel(), aTile.getX(), aTile.getY());
	}
}
