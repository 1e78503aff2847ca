/*
 * Yandex map source over four servers, using the ellipsoidal projection of
 * EstTileSourceYandexStyle with zoom 2 to 17.
 */
package est.map.tilesource;

import est.map.data.MapTile;

public class TSYandex extends EstTileSourceYandexStyle{
	public TSYandex()
	{
		super("Yandex", "Yandex-map", 2, 17, ".png", 
				"http://vec01.maps.yandex.net/tiles?l=map&v=2.26.0&x=%s&y=%s&z=%s&lang=ru-RU",
				"http://vec02.maps.yandex.net/tiles?l=map&v=2.26.0&x=%s&y=%s&z=%s&lang=ru-RU",
				"http://vec03.maps.yandex.net/tiles?l=map&v=2.26.0&x=%s&y=%s&z=%s&lang=ru-RU",
				"http://vec04.maps.yandex.net/tiles?l=map&v=2.26.0&x=%s&y=%s&z=%s&lang=ru-RU");	
	}

	@Override
	public String getTileURLString(final MapTile aTile) {
		// Fills the template slots in the order x, y, zoom, as TSGoogleSat does.
		return String.format(getBaseUrl(), aTile.getX(), aTile.getY(), aTile.getZoomLevel());
	}
	
}
