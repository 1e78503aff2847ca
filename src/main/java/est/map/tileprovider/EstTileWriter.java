package est.map.tileprovider;

import est.map.data.GeoConstants;
import est.map.data.MapTile;
import est.map.data.MapUtils;
import est.map.tilesource.EstTileSource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes tile files under the path EstTileLoaderFile reads, with the same ".tile" suffix.
 */
public class EstTileWriter {

	/* Writes an InputStream to the tile's file under the tile base path.
	 * @param pTileSource The source that names the tile file
	 * @param pTile The tile to write
	 * @param pInputStream The stream to write to a file.
	 * @return The number of bytes saved.
	 */
	public long saveFile(EstTileSource pTileSource, MapTile pTile,
			final InputStream pInputStream) {
		long result = 0;
		final File f = new File(GeoConstants.TILE_PATH_BASE, pTileSource.getTileRelativeFilenameString(pTile) +".tile");
		final File parent = f.getParentFile();
		if (parent.exists() || createFolderAndCheckIfExists(parent)) {
			BufferedOutputStream outputStream = null;
			try {
				outputStream = new BufferedOutputStream(
						new FileOutputStream(f.getPath()), MapUtils.IO_BUFFER_SIZE);
				result = MapUtils.copy(pInputStream, outputStream);

			} catch (final IOException e) {
				if (outputStream != null) {
					MapUtils.closeStream(outputStream);
					outputStream = null;
				}
				f.delete();
			} finally {
				if (outputStream != null) {
					MapUtils.closeStream(outputStream);
				}
			}
		}
		return result;
	}

	/**
	 * Writes the whole array in one unbuffered call and reports its length as saved.
	 */
	public long saveFile(EstTileSource pTileSource, int x, int y, int zoom, byte[] data) {
		long result = 0;
		final File f = new File(GeoConstants.TILE_PATH_BASE, pTileSource.getTileRelativeFilenameString(x, y, zoom) +".tile");
		final File parent = f.getParentFile();
		if (parent.exists() || createFolderAndCheckIfExists(parent)) {
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(f.getPath());
				outputStream.write(data, 0, data.length);
				result = data.length;
			} catch (final IOException e) {
				if (outputStream != null) {
					MapUtils.closeStream(outputStream);
					outputStream = null;
				}
				f.delete();
			} finally {
				if (outputStream != null) {
					MapUtils.closeStream(outputStream);
				}
			}
		}
		return result;
	}

	private boolean createFolderAndCheckIfExists(final File pFolder) {
		// mkdirs returns false also when the folder already exists, for example made meanwhile by
		// another loader thread.
		if (pFolder.mkdirs()) {
			return true;
		}
		// mkdirs failed: wait 0.5s, then check whether the folder exists anyway
		try {
			Thread.sleep(500);
		} catch (InterruptedException ex) {
		}
		return pFolder.exists();
	}
}
