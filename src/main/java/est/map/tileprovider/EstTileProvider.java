/*
 * Serves map tiles from two caches, one for the current zoom and one for the zoom just below it;
 * any other zoom maps to a cache that stores nothing. A miss or an expired drawable starts a file
 * load whose result returns through mapTileLoaded. That result is put into the cache chosen by its
 * zoom, and an empty message 0 is sent to the handler. setActuals records the current zoom that
 * decides the cache, swapping or clearing the caches when the zoom changes.
 */
package est.map.tileprovider;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import est.map.data.ExpirableBitmapDrawable;
import est.map.data.GeoPoint;
import est.map.data.MapTile;
import est.map.data.MapUtils;
import est.map.tilesource.EstTileSource;

import java.util.Map;

public class EstTileProvider implements IEstTileLoadListener, ITileActuality {

	public EstTileSource tileSource;
	EstTileLoaderFile tileLoaderFile;
	EstTileCash tileCashMain = new EstTileCash();
	EstTileCash tileCash1 = new EstTileCash();

	Handler tileRequestCompleteHandler;

	EstTileCash tileCashGarbage = new EstTileCashGarbage();

	public EstTileProvider(Context context, EstTileSource pTileSource, Handler aTileDownloadRequestCompleteHandler) {
		tileSource = pTileSource;
		tileLoaderFile = new EstTileLoaderFile(context, pTileSource, this, this);
		tileRequestCompleteHandler = aTileDownloadRequestCompleteHandler;
	}

	@Override
	public boolean isActual(MapTile tile) {
		// A cache whose ensureCapacity was never called has no rectangle and counts every tile as
		// actual.
		return tileCashMain.isActual(tile) || tileCash1.isActual(tile);
	}
	public synchronized Drawable getMapTile(MapTile pTile) {
		EstTileCash cash = getGoodCash(pTile.getZoomLevel());
		Drawable result = cash.getMapTile(pTile);
		// The cached drawable, which may be null or expired, is returned at once; the reload
		// replaces it only later.
		if(result == null || ExpirableBitmapDrawable.isDrawableExpired(result)) {
			tileLoaderFile.getMapTile(pTile);
		}
		return result;
	}

	/** если zoom - это текущий, то возвращается главный кэш, если zoom на 1 меньше, то кэш на 1 тайл, иначе - мусорный */
	synchronized EstTileCash getGoodCash(int zoom) {
		EstTileCash c;
		if(zoom == actualZoom) c = tileCashMain;
		else if(zoom == actualZoom-1) c = tileCash1;
		else c = tileCashGarbage;
		return c;
	}

	@Override
	public synchronized void mapTileLoaded(MapTile tile, Drawable dr) {
		if(dr != null) {
			EstTileCash cash = getGoodCash(tile.getZoomLevel());
			// For a zoom outside the two kept ones, the garbage cache refuses the tile, so no
			// message is sent.
			boolean ok = cash.putTile(tile, dr, false);
			if(ok && tileRequestCompleteHandler != null) {
				tileRequestCompleteHandler.sendEmptyMessage(0);   // alert thread master -- tell him that download is complete
			}
		}
	}

	public synchronized void setTileSource(EstTileSource pTileSource) {
		tileLoaderFile.setTileSource(pTileSource);
		tileSource = pTileSource;
		clearTileCache();
	}

	public synchronized void ensureCapacity(final int pCapacity, Point lu, Point rb, int zoom) {
		EstTileCash cash = getGoodCash(zoom);
		cash.ensureCapacity(pCapacity, lu, rb, zoom);
	}

	/**
	 * Removes all tiles from the cache.
	 */
	public synchronized  void clearTileCache() {
		tileCashMain.clear();
		tileCash1.clear();
	}

	int actualZoom;

	public synchronized void setActuals(int zoom) {
		// Zero is the start value of actualZoom, so the first call clears both caches.
		if(actualZoom == 0) {
			clearTileCache();
		}
		else if(actualZoom != zoom) {
			// Going from zoom 12 to 13, the zoom-12 cache becomes tileCash1 and the emptied
			// zoom-11 cache becomes main. Going from 13 to 12, the zoom-12 cache becomes main and
			// the zoom-13 cache is emptied.
			if(zoom == actualZoom+1) {
				EstTileCash temp = tileCashMain;
				tileCashMain = tileCash1;
				tileCash1 = temp;
				tileCashMain.clear();
			}
			else if(zoom == actualZoom-1) {
				EstTileCash temp = tileCashMain;
				tileCashMain = tileCash1;
				tileCash1 = temp;
				tileCash1.clear();
			}
			else {
				tileCashMain.clear();
				tileCash1.clear();
			}
		}
		actualZoom = zoom;
	}

	public boolean checkTileCover(GeoPoint geoLU, GeoPoint geoRB, int zoom) {
		final PointF pixelsLU = tileSource.LatLongToPixelXY(geoLU.getLatitude(), geoLU.getLongitude(), zoom, null);
		final PointF pixelsRB = tileSource.LatLongToPixelXY(geoRB.getLatitude(), geoRB.getLongitude(), zoom, null);
		Point mUpperLeft = tileSource.PixelXYToTileXY((int)pixelsLU.x, (int)pixelsLU.y, null);
		Point mLowerRight = tileSource.PixelXYToTileXY((int)pixelsRB.x, (int)pixelsRB.y, null);

		// Tile indexes run from 0 to 2^zoom minus 1, and mod wraps the range onto them, so at zoom
		// 2 an x of -1 becomes 3 and an x of 5 becomes 1.
		final int mapTileUpperBound = 1 << zoom;
		MapTile tile = new MapTile(zoom, 0, 0);
		for (int y = mUpperLeft.y; y <= mLowerRight.y; y++) {
			for (int x = mUpperLeft.x; x <= mLowerRight.x; x++) {
				int tileX = MapUtils.mod(x, mapTileUpperBound);
				int tileY = MapUtils.mod(y, mapTileUpperBound);
				tile.set(tileX, tileY);
				// Only the main cache is checked, whatever the zoom, and the first missing tile
				// ends the check with false.
				if(! tileCashMain.containsTile(tile)) {
					return false;
				}
			}
		}
		return true;
	}


	/** для кэша неактуальных тайлов - ничего не сохраняем */
	class EstTileCashGarbage extends EstTileCash {
		private static final long serialVersionUID = -6493761350791743648L;

		/**
		 * Calls the default superclass constructor; the inherited map is never filled, since every
		 * override below does nothing.
		 */
		public EstTileCashGarbage() {
		}
		public EstTileCashGarbage(final int aMaximumCacheSize) {
		}
		public void ensureCapacity(final int aCapacity, Point lu, Point rb, int zoom) {
		}
		public Drawable getMapTile(final MapTile aTile) {
			return null;
		}
		public boolean putTile(final MapTile aTile, final Drawable aDrawable, boolean nocheck) {
			return false;
		}
		public boolean containsTile(final MapTile aTile) {
			return false;
		}
		public void clear() {
		}
		public Drawable remove(final Object aKey) {
			return null;
		}
		protected boolean removeEldestEntry(final Map.Entry<MapTile, Drawable> aEldest) {
			return false;
		}

	}
}
