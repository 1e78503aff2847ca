/*
 * Holds one tile source's settings, all fixed by the constructor: display name, cache folder name,
 * zoom range, file ending and server base URLs. From a tile's zoom, x and y it builds both the
 * cache-relative path and the download URL. It also decodes cached files or downloaded streams
 * into ExpirableBitmapDrawable objects, and leaves projection math to subclasses through
 * EstTileSystem.
 */
package est.map.tilesource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import est.map.data.ExpirableBitmapDrawable;
import est.map.data.MapTile;

import java.io.File;
import java.io.InputStream;
import java.util.Random;

public abstract class EstTileSource extends EstTileSystem{
	public static final int USEINET_ALWAYS = 0;
	public static final int USEINET_UNKNOWN = 1; 
	public static final int USEINET_NEVER = 2;
	public int cashUsing = USEINET_ALWAYS;
	public String name;
	public String baseName;
	public String imageFilenameEnding;
	public String[] baseUrls;
	public int minimumZoomLevel;
	public int maximumZoomLevel;
	
	private final Random random = new Random();

	/** Construction */
	public EstTileSource(final String aName, final String aBaseName, final int aZoomMinLevel, final int aZoomMaxLevel,  final String aImageFilenameEnding, final String... aBaseUrl)
	{
		name = aName;
		minimumZoomLevel = aZoomMinLevel;
		maximumZoomLevel = aZoomMaxLevel;
		imageFilenameEnding = aImageFilenameEnding;
		baseName = aBaseName;
		baseUrls = aBaseUrl;
	}
	
	public Drawable getDrawable(String aFilePath)
	{
		try
		{
			// RGB_565 keeps two bytes per pixel and no alpha, half the memory of the default
			// ARGB_8888.
			final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			final Bitmap bitmap = BitmapFactory.decodeFile(aFilePath, bitmapOptions);
			if (bitmap != null)
			{
				return new ExpirableBitmapDrawable(bitmap);
			} else {
				// the file could not be decoded, drop it
				try {
					// A file that cannot be decoded is deleted and null is returned; any error
					// from the delete is ignored.
					new File(aFilePath).delete();
				} catch (Throwable t) {
				}
			}
		} catch (OutOfMemoryError e) {
			// Out of memory is swallowed after a garbage-collection request, so callers must
			// handle null.
			System.gc();
		}
		return null;
	}
	/** String mapTileRelativeFilenameString */
	public String getTileRelativeFilenameString(final MapTile tile)
	{
		// For example, TSOsm with x 17, y 11 and zoom 5 gives Mapnik/5/17/11.png.
		return baseName + "/" + tile.getZoomLevel() + "/" + tile.getX() + "/" + tile.getY() + imageFilenameEnding;
	}
	public String getTileRelativeFilenameString(final int x, final int y, final int zoom)
	{
		return baseName + "/" + zoom + "/" + x + "/" + y + imageFilenameEnding;
	}
	public Drawable getDrawable(final InputStream aFileInputStream)
	{
		try
		{
			final Bitmap bitmap = BitmapFactory.decodeStream(aFileInputStream);
			if (bitmap != null)
			{
				return new ExpirableBitmapDrawable(bitmap);
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return null;
	}
	public String getBaseUrl(){
		// pick a random server
		return baseUrls[random.nextInt(baseUrls.length)];
	}
	public String getTileURLString(final MapTile aTile)
	{
		return getBaseUrl() + aTile.getZoomLevel() + "/" + aTile.getX() + "/" + aTile.getY() + imageFilenameEnding;
	}
	public String getTileURLString(final int x, final int y, final int zoom)
	{
		return getBaseUrl() + zoom + "/" + x + "/" + y + imageFilenameEnding;
	}
	public int getBaseZoom(final float zoom){
		// Adding 0.49 and truncating rounds to the nearest level, so 3.4 gives 3 and 3.6 gives 4;
		// results above maximumZoomLevel are clamped to it, but minimumZoomLevel is not applied.
		float newzoom = ((float)zoom + 0.49f);
		return newzoom > maximumZoomLevel ? maximumZoomLevel : (int)newzoom;
	}
	
}
