/*
 * OpenStreetMap Mapnik source on one server, zoom 2 to 17.
 */
package est.map.tilesource;

public class TSOsm extends EstTileSourceGoogleStyle{
	public TSOsm()
	{
		super("OSM", "Mapnik", 2, 17, ".png", "http://tile.openstreetmap.org/");
	}
}
