package est.map.data;

/**
 * A tile of the map: zoom level and tile indices. Key of the tile caches and of the loaders'
 * queues, so two tiles with the same zoom, x and y are equal.
 */
public class MapTile {

	private final int mZoomLevel;
	private int mX;
	private int mY;

	public MapTile(final int zoomLevel, final int x, final int y) {
		mZoomLevel = zoomLevel;
		mX = x;
		mY = y;
	}

	public int getZoomLevel() {
		return mZoomLevel;
	}

	public int getX() {
		return mX;
	}

	public int getY() {
		return mY;
	}

	/** Moves the tile on its zoom level; a tile stored as a key must not be changed. */
	public void set(final int x, final int y) {
		mX = x;
		mY = y;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof MapTile)) return false;
		final MapTile tile = (MapTile) obj;
		return mZoomLevel == tile.mZoomLevel && mX == tile.mX && mY == tile.mY;
	}

	@Override
	public int hashCode() {
		return (mZoomLevel * 31 + mX) * 31 + mY;
	}

	@Override
	public String toString() {
		return "/" + mZoomLevel + "/" + mX + "/" + mY;
	}
}
