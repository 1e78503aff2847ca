package est.map.data;

import java.io.File;

public class GeoConstants {

	/**
	 * Root of the tile files. Android points java.io.tmpdir at the app's cache directory when it
	 * binds the application, so the tiles live in a folder the app may write without any
	 * permission, and the system may reclaim them as cache.
	 */
	public static final File TILE_PATH_BASE = new File(System.getProperty("java.io.tmpdir"), "tiles");
}
