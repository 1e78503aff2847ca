/*
 * Navitel source that builds its own tile URL from a zero-padded x, a flipped y and the zoom.
 */
package est.map.tilesource;

import est.map.data.MapTile;

public class TSNavitel extends EstTileSourceGoogleStyle{
	public TSNavitel()
	{
		super("Navitel", "Navitel", 6, 17, ".png", "http://%s.api.tomtom.com/lbs/map/3/basic/1/%s/%s/%s.png?key=YOUR_TOMTOM_API_KEY&v=1");
	}
	@Override
	public String getTileURLString(final MapTile aTile) {
		final int z;
		String zs;
		z = aTile.getZoomLevel();
		zs = z + "";
		// A zoom below 10 gets a leading zero, so 8 becomes 08.
		if (z<10){zs="0" + z + "";}
		final int x;
		final int y;
		x = aTile.getX();
		y = (aTile.getY());
		// For zoom 6 to 17, py below becomes 2^z - 1 - y, so zoom 8 with y 90 gives 165; other
		// zooms keep y.
		int py = y;
		
		// flip the y axis: tiles are counted from the bottom
		if (z == 6) py = 63 - y;
		if (z == 7) py = 127 - y;
		if (z == 8) py = 255 - y;
		if (z == 9) py = 511 - y;
		if (z == 10) py = 1023 - y;			 
		if (z == 11) py = 2047 - y;
		if (z == 12) py = 4095 - y;			 
		if (z == 13) py = 8191 - y;			 
		if (z == 14) py = 16383 - y;
		if (z == 15) py = 32767 - y;
		if (z == 16) py = 65535 - y;			 
		if (z == 17) py = 131071 - y;
		
		String x1  = "00000000"+x;
		String y1  = "00000000"+py;
		// Keeping the last eight characters pads to eight digits, so x 150 becomes 00000150.
		x1 = x1.substring(x1.length()-8,x1.length());			
		y1 = y1.substring(y1.length()-8,y1.length());
		return "http://map.navitel.su/navitms.fcgi?t="+x1+","+y1+","+zs;
	}
}
