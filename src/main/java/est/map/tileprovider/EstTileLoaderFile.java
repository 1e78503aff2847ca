/*
 * Loads tiles from the tile folder on a pool of five threads. Each tile whose file is missing, or
 * whose file throws while decoding, goes to an internet loader, and those results come back
 * through mapTileLoaded. executingList holds queued or running tiles so that each tile is queued
 * once, and non-null drawables are passed on to the listener given at construction.
 */
package est.map.tileprovider;

import android.content.Context;
import android.graphics.drawable.Drawable;

import est.map.data.ConfigurablePriorityThreadFactory;
import est.map.data.GeoConstants;
import est.map.data.MapTile;
import est.map.tilesource.EstTileSource;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EstTileLoaderFile implements IEstTileLoadListener {

	EstTileSource tileSource;
	EstTileLoaderInet tileLoaderInet;
	IEstTileLoadListener listener;
	private final ExecutorService executor;
	LinkedList<MapTile> executingList = new LinkedList<MapTile>();

	EstTileLoaderFile(Context context, EstTileSource tileSource, IEstTileLoadListener listener, ITileActuality tileActuality) {
		this.tileSource = tileSource;
		this.listener = listener;
		executor = Executors.newFixedThreadPool(5,
				new ConfigurablePriorityThreadFactory(Thread.NORM_PRIORITY, "files"));
		tileLoaderInet = new EstTileLoaderInet(context, tileSource, this, tileActuality);
	}

	void getMapTile(MapTile pTile) {
		if(tileSource != null) {
			synchronized(executingList) {
				// A tile already in the list is skipped; it can be queued again only after its
				// task removes it or setTileSource clears the list.
				if(!executingList.contains(pTile)) {
					executingList.add(pTile);
					executor.execute(new LoadRunnable(pTile));
				}
			}
		}
	}

	@Override
	public void mapTileLoaded(MapTile tile, Drawable dr) {
		if(dr != null) {
			listener.mapTileLoaded(tile, dr);
		}
	}

	public void setTileSource(EstTileSource pTileSource) {
		synchronized(executingList) {
			executingList.clear();
		}
		tileSource = pTileSource;
		tileLoaderInet.setTileSource(pTileSource);
	}

	class LoadRunnable implements Runnable {

		MapTile tile;
		LoadRunnable(MapTile tile) {
			this.tile = tile;
		}

		@Override
		public void run() {
			Drawable dr = loadTile();
			synchronized(executingList) {
				executingList.remove(tile);
			}
			if(dr != null) listener.mapTileLoaded(tile, dr);
		}

		Drawable loadTile() {
			Drawable result;
			// The file name comes from the tileSource current when the task runs, so a task queued
			// before setTileSource uses the new source's path.
			File f = new File(GeoConstants.TILE_PATH_BASE, tileSource.getTileRelativeFilenameString(tile)+".tile");
			boolean inet = true;
			if(f.exists()) {
				result = null;
				try {
					Drawable dr = tileSource.getDrawable(f.getPath());
					result = dr;
					// Once the file exists and decoding does not throw, no download follows, even
					// if the drawable is null.
					inet = false;
				} catch (Exception e) {
				}
			}
			else {
				// With cashUsing 2, a missing file ends the request with no download.
				if(tileSource.cashUsing == 2) inet = false;
				result = null;
			}
			if(inet) {
				tileLoaderInet.getMapTile(tile);
			}
			return result;
		}
	}
}
