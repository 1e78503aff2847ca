/*
 * Keeps loaded tile drawables in an access-ordered LinkedHashMap guarded by a read-write lock, and
 * recycles the bitmap of each BitmapDrawable as it is removed. ensureCapacity sets the size limit
 * together with a tile rectangle and zoom that count as actual. When a put takes the map over that
 * limit, removeEldestEntry drops tiles outside that area first, and drops the least recently used
 * tile only when every remaining tile is inside it.
 */
package est.map.tileprovider;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import est.map.data.MapTile;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EstTileCash extends LinkedHashMap<MapTile, Drawable> {

	private static final long serialVersionUID = -541142277575493335L;
	private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
	private int mCapacity;

	/**
	 * Constructor for the tile cache.
	 *
	 * @param aMaximumCacheSize
	 *            maximum size of the cache.
	 */
	public EstTileCash(final int aMaximumCacheSize) {
		// Access order makes each get move its tile to the youngest end, so iteration runs from
		// the least to the most recently used tile.
		super(aMaximumCacheSize + 2, /* initial capacity */0.1f, /* loadFactor */
				true /* use access order */);
		mCapacity = aMaximumCacheSize;
	}

	/**
	 * Default constructor for the tile cache, with a maximum size of 9 tiles.
	 */
	public EstTileCash() {
		this(9);
	}

	public void ensureCapacity(final int aCapacity, Point lu, Point rb, int zoom) {
		mReadWriteLock.readLock().lock();
		try {
			mCapacity = aCapacity;
			if(actualTiles == null) actualTiles = new Rect();
			actualTiles.left = lu.x;actualTiles.top = lu.y;
			actualTiles.right = rb.x;actualTiles.bottom = rb.y;
			actualZoom = zoom;
		} finally {
			mReadWriteLock.readLock().unlock();
		}
	}

	/**
	 * A get on an access-ordered map relinks the entry, which is a structural change, so it takes
	 * the write lock; containsTile only reads and takes the read lock.
	 */
	public Drawable getMapTile(final MapTile aTile) {
		mReadWriteLock.writeLock().lock();
		try {
			return get(aTile);
		} finally {
			mReadWriteLock.writeLock().unlock();
		}
	}

	/**
	 * A null drawable is not stored and yields false; true means the tile is now in the map.
	 */
	public boolean putTile(final MapTile aTile, final Drawable aDrawable, boolean nocheck) {
		boolean result = false;
		if(aDrawable != null) {
			mReadWriteLock.writeLock().lock();
			try {
				put(aTile, aDrawable);
				result = true;
			} finally {
				mReadWriteLock.writeLock().unlock();
			}
		}
		return result;
	}

	Rect actualTiles = null;
	int actualZoom = 0;
	/**
	 * With no rectangle set, every tile counts as actual. Otherwise the zoom must match and the
	 * bounds are inclusive, so with left 3 and right 5, x of 5 is actual and x of 6 is not.
	 */
	public boolean isActual(MapTile tile) {
		if(actualTiles == null) return true;
		if(actualZoom != tile.getZoomLevel()) return false;
		int x = tile.getX(), y = tile.getY();
		if (x >= actualTiles.left && x <= actualTiles.right && y >= actualTiles.top && y <= actualTiles.bottom) return true;
		return false;
	}
	
	public boolean containsTile(final MapTile aTile) {
		mReadWriteLock.readLock().lock();
		try {
			return containsKey(aTile);
		} finally {
			mReadWriteLock.readLock().unlock();
		}
	}

	@Override
	public void clear() {
		mReadWriteLock.writeLock().lock();
		try {
			// Entries are taken out one at a time through remove, so each bitmap is recycled
			// rather than just unlinked.
			while(!isEmpty()) {
				Object k = keySet().iterator().next();
				remove(k);
			}
			super.clear();
		} finally {
			mReadWriteLock.writeLock().unlock();
		}
	}

	@Override
	public Drawable remove(final Object aKey) {
		final Drawable d = super.remove(aKey);
		if (d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		return d;
	}

	@Override
	protected boolean removeEldestEntry(final Map.Entry<MapTile, Drawable> aEldest) {
		// tiles outside the actual area go first; the eldest entry only if none is left
		overflow:
		while (size() > mCapacity) {
			if(actualTiles != null) {
				// The iterator is dropped right after a removal and a fresh one is made on the
				// next pass, so the key set is never iterated after it has changed.
				Iterator<MapTile> it = keySet().iterator();
				while(it.hasNext()) {
					MapTile tile = it.next();
					int x = tile.getX(), y = tile.getY();
					if (actualZoom != tile.getZoomLevel() || x < actualTiles.left || x > actualTiles.right ||
							y < actualTiles.top || y > actualTiles.bottom) {
						remove(tile);
						continue overflow;
					}
				}
			}
			MapTile tile = aEldest.getKey();
			Log.w("estmap", "removeEldestEntry BAD "+tile);
			remove(tile);
			break;
		}
		// Returning false stops LinkedHashMap from evicting by itself; eviction was already done
		// above through remove, which recycles bitmaps.
		return false;
	}
}
